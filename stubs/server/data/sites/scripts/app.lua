-- 蜜桃视频, the JSON app API (type 1): its answers (types, banners, blocks of vods) into a channel row and sections.
-- app_page(args): args is the spider's Kv: html (the API's JSON answer) and url.

local APP_SITE = "app"
local AppKv = luajava.bindClass("com.garreza.peach.entity.Kv")

local function app_tiles(api, vods)
    local tiles = {}
    if vods == nil then
        return tiles
    end
    for i = 0, vods:size() - 1 do
        local vod = vods:get(i)
        tiles[#tiles + 1] = { gridType = 5, title = vod:getStr("name"), image = vod:getStr("pic"),
            rating = vod:getStr("score"), info = vod:getStr("year") .. " · " .. vod:getStr("area"),
            onClick = { action = "detail", dataFormat = APP_SITE, dataType = "detail",
                data = api .. "detail?id=" .. vod:getStr("id"), title = vod:getStr("name") } }
    end
    return tiles
end

function app_page(args)
    local url = args:getStr("url")
    local answer = AppKv:fromJson(args:getStr("html"))
    if answer:getToInt("code", 0) ~= 200 then
        return { error = 1, errorMsg = answer:getStr("msg") }
    end
    local data = answer:getAsKv("data")
    local api = url:match("^(.-/api/)")

    local channels = { { gridType = 14, name = "home", title = "推荐",
        onClick = { action = "switchContent", data = { dataFormat = APP_SITE, dataType = "page", data = "home" } } } }
    local types = data:getAsKvList("types")
    for i = 0, types:size() - 1 do
        local target = api .. "list?type=" .. types:get(i):getStr("id")
        channels[#channels + 1] = { gridType = 14, name = target, title = types:get(i):getStr("name"),
            onClick = { action = "switchContent", data = { dataFormat = APP_SITE, dataType = "page", data = target } } }
    end

    local sections = {}
    local banners = data:getAsKvList("banners")
    if banners ~= nil then
        sections[#sections + 1] = { type = 0, height = 300, data = app_tiles(api, banners) }
    end
    local blocks = data:getAsKvList("blocks")
    for i = 0, blocks:size() - 1 do
        sections[#sections + 1] = { type = 10, section = blocks:get(i):getStr("name"), numberOfColumn = 6,
            data = app_tiles(api, blocks:get(i):getAsKvList("vods")) }
    end
    return { error = 0, channels = { type = 10, height = 90, numberOfColumn = 8, data = channels }, sectionList = sections }
end
