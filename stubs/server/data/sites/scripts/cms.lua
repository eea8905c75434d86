-- 采集资源站, the collection site's CMS API (type 2): a vod list (code 1, list, class) into a channel row and a
-- section for each type in it.
-- cms_page(args): args is the spider's Kv: html (the API's JSON answer), url, dataFormat (the site's name), siteName.

local CmsKv = luajava.bindClass("com.garreza.peach.entity.Kv")

function cms_page(args)
    local url, name = args:getStr("url"), args:getStr("dataFormat")
    local answer = CmsKv:fromJson(args:getStr("html"))
    if answer:getToInt("code", 0) ~= 1 then
        return { error = 1, errorMsg = answer:getStr("msg") }
    end
    local api = url:match("^([^?]*)")

    local channels = { { gridType = 14, name = "home", title = "最新",
        onClick = { action = "switchContent", data = { dataFormat = name, dataType = "page", data = "home" } } } }
    local classes = answer:getAsKvList("class")
    for i = 0, classes:size() - 1 do
        local target = api .. "?ac=detail&pg=1&t=" .. classes:get(i):getStr("type_id")
        channels[#channels + 1] = { gridType = 14, name = target, title = classes:get(i):getStr("type_name"),
            onClick = { action = "switchContent", data = { dataFormat = name, dataType = "page", data = target } } }
    end

    local sections, byType = {}, {}
    local list = answer:getAsKvList("list")
    for i = 0, list:size() - 1 do
        local vod = list:get(i)
        local typeName = vod:getStr("type_name")
        if byType[typeName] == nil then
            byType[typeName] = { type = 10, section = typeName, numberOfColumn = 6, data = {} }
            sections[#sections + 1] = byType[typeName]
        end
        local tiles = byType[typeName].data
        tiles[#tiles + 1] = { gridType = 5, title = vod:getStr("vod_name"), image = vod:getStr("vod_pic"),
            rating = vod:getStr("vod_score"), info = vod:getStr("vod_remarks"),
            onClick = { action = "detail", dataFormat = name, dataType = "detail",
                data = api .. "?ac=detail&ids=" .. vod:getStr("vod_id"), title = vod:getStr("vod_name") } }
    end
    return { error = 0, channels = { type = 10, height = 90, numberOfColumn = 8, data = channels }, sectionList = sections }
end
