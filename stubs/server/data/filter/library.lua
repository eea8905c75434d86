-- 桃源片库, the filter pages of the static HTML site (type 0).
-- library_filter(args): a page into its filter rows (left out when args skipHeader), its titles and its page count;
-- args is the spider's Kv: html, url, site and the request's parameter.
-- library_dofilter(args): the address of a page for the chosen filters; args page, filterList (the chosen choice of
-- each row, as library_filter gave it) and dataUrl (the page's address without a query).

local function library_absolute(url, href)
    if href:match("^https?://") then
        return href
    end
    return url:match("^(https?://[^/]+)") .. href
end

function library_filter(args)
    local html, url = args:getStr("html"), args:getStr("url")
    local result = { error = 0 }
    if not args:getBoolean("skipHeader", false) then
        local groups = {}
        for name, items in html:gmatch('<dl><dt>([^<]+)</dt><dd>(.-)</dd></dl>') do
            local list = {}
            for param, title in items:gmatch('<a data%-param="([^"]*)"[^>]*>([^<]+)</a>') do
                list[#list + 1] = { title = title, param = param }
            end
            groups[#groups + 1] = { name = name, list = list }
        end
        result.filter = { data = groups }
    end
    local tiles = {}
    for href, title, image, score, note in html:gmatch('<li><a href="([^"]+)" title="([^"]+)"><img src="([^"]+)"><span class="score">([^<]*)</span><span class="note">([^<]*)</span></a></li>') do
        tiles[#tiles + 1] = { title = title, image = image, rating = score, tips = note,
            onClick = { action = "detail", dataFormat = "static", dataType = "detail", data = library_absolute(url, href), title = title } }
    end
    result.content = { data = tiles }
    local page, total = html:match('<div class="pager" data%-page="(%d+)" data%-total="(%d+)"')
    if not page then
        return { error = 1, errorMsg = "页面没有内容: " .. url }
    end
    result.pages = { current = tonumber(page), total = tonumber(total) }
    return result
end

function library_dofilter(args)
    local query = {}
    local filters = args:getAsKvList("filterList")
    for i = 0, filters:size() - 1 do
        query[#query + 1] = filters:get(i):getStr("param")
    end
    query[#query + 1] = "page=" .. args:getToInt("page", 1)
    return { error = 0, url = args:getStr("dataUrl") .. "?" .. table.concat(query, "&") }
end
