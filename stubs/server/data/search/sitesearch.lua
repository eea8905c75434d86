-- The site search of the stand-in sites (data/search/searchTools.json; one function per site, search_SITE).
-- args is {title (the words), page (from 1), pageSize}; the site's search address is its source's url. Each returns
-- {list = tiles} (gridType 11: title, image, tips, url = the title's address on its site), an empty list when
-- nothing matches.

local SiteSearchKv = luajava.bindClass("com.garreza.peach.entity.Kv")
local SiteSearchSources = luajava.bindClass("com.garreza.peach.presenter.CrossSearchPresenter")
local SiteSearchEncoder = luajava.bindClass("java.net.URLEncoder")

-- the site's answer for the words, and the address of the site's host
local function sitesearch_get(site, args)
    local url = SiteSearchSources:getInstance():findSourceByFormat(site):getStr("url")
        .. "?wd=" .. SiteSearchEncoder:encode(args:getStr("title"), "UTF-8")
        .. "&pg=" .. args:getStr("page") .. "&limit=" .. args:getStr("pageSize")
    local scanner = luajava.newInstance("java.util.Scanner", luajava.newInstance("java.net.URL", url):openStream(), "UTF-8")
    local text = scanner:useDelimiter("\\A"):next()
    scanner:close()
    return text, url:match("^(https?://[^/]+/)")
end

local function sitesearch_tile(title, image, tips, url)
    return { gridType = 11, row = 7, col = 5, title = title, image = image, tips = tips, url = url }
end

-- 桃源影院: an HTML page, one link per title
function search_static(args)
    local html, host = sitesearch_get("static", args)
    local list = {}
    for href, title, image, note in html:gmatch('<li><a href="/([^"]*)" title="([^"]*)"><img src="([^"]*)"><span class="score">[^<]*</span><span class="note">([^<]*)</span>') do
        list[#list + 1] = sitesearch_tile(title, image, note, host .. href)
    end
    return { list = list }
end

-- 蜜桃视频: JSON, code 200, data.vods
function search_app(args)
    local text, host = sitesearch_get("app", args)
    local answer = SiteSearchKv:fromJson(text)
    if answer:getToInt("code", 0) ~= 200 then
        return { error = 1, errorMsg = answer:getStr("msg") }
    end
    local list = {}
    local vods = answer:getAsKv("data"):getAsKvList("vods")
    for i = 0, vods:size() - 1 do
        local vod = vods:get(i)
        list[#list + 1] = sitesearch_tile(vod:getStr("name"), vod:getStr("pic"), vod:getStr("year") .. " · " .. vod:getStr("area"),
            host .. "sites/app/api/detail?id=" .. vod:getStr("id"))
    end
    return { list = list }
end

-- 采集资源站: the CMS answer, code 1, list of vod_*
function search_cms(args)
    local text, host = sitesearch_get("cms", args)
    local answer = SiteSearchKv:fromJson(text)
    if answer:getToInt("code", 0) ~= 1 then
        return { error = 1, errorMsg = answer:getStr("msg") }
    end
    local list = {}
    local vods = answer:getAsKvList("list")
    for i = 0, vods:size() - 1 do
        local vod = vods:get(i)
        list[#list + 1] = sitesearch_tile(vod:getStr("vod_name"), vod:getStr("vod_pic"), vod:getStr("vod_year") .. " · " .. vod:getStr("vod_remarks"),
            host .. "sites/cms/api.php/provide/vod/?ac=detail&ids=" .. vod:getStr("vod_id"))
    end
    return { list = list }
end

-- The detail screen's search of the other sites (CrossSearchPresenter.searchDetail): search_detail_SITE finds the
-- title named args.title on the site and returns its episodes as one source of it,
-- {line = SITE, title, type, playList = {title, url, episode}}; {} when the site has no such title.

local function sitesearch_fetch(url)
    local scanner = luajava.newInstance("java.util.Scanner", luajava.newInstance("java.net.URL", url):openStream(), "UTF-8")
    local text = scanner:useDelimiter("\\A"):next()
    scanner:close()
    return text
end

local function sitesearch_source(site, args, list)
    return { line = site, title = args:getStr("title"), type = args:getStr("type"), playList = list }
end

function search_detail_static(args)
    local html, host = sitesearch_get("static", args)
    for href, title in html:gmatch('<li><a href="/([^"]*)" title="([^"]*)"') do
        if title == args:getStr("title") then
            local list = {}
            local page = sitesearch_fetch(host .. href)
            for url, name in page:match('<ul class="playlist">(.-)</ul>'):gmatch('<a href="([^"]*)">([^<]*)</a>') do
                list[#list + 1] = { title = name, url = url, episode = tostring(#list + 1) }
            end
            return sitesearch_source("static", args, list)
        end
    end
    return {}
end

function search_detail_app(args)
    local text, host = sitesearch_get("app", args)
    local vods = SiteSearchKv:fromJson(text):getAsKv("data"):getAsKvList("vods")
    for i = 0, vods:size() - 1 do
        if vods:get(i):getStr("name") == args:getStr("title") then
            local list = {}
            local episodes = SiteSearchKv:fromJson(sitesearch_fetch(host .. "sites/app/api/detail?id=" .. vods:get(i):getStr("id")))
                :getAsKv("data"):getAsKvList("episodes")
            for j = 0, episodes:size() - 1 do
                list[#list + 1] = { title = episodes:get(j):getStr("name"), url = episodes:get(j):getStr("url"), episode = tostring(j + 1) }
            end
            return sitesearch_source("app", args, list)
        end
    end
    return {}
end
