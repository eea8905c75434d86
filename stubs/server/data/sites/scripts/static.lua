-- 桃源影院, the static HTML site (type 0): its pages into a channel row and sections of tiles.
-- static_page(args): args is the spider's Kv: html, url, site (the hot-site entry) and the request's parameter.

local STATIC_SECTION_TYPES = { slide = 0, group = 1, grid = 10 }
local STATIC_HEIGHTS = { slide = 300, group = 220, grid = 260 }

local function static_absolute(url, href)
    if href:match("^https?://") then
        return href
    end
    return url:match("^(https?://[^/]+)") .. href
end

function static_page(args)
    local html, url = args:getStr("html"), args:getStr("url")
    local site = args:getAsKv("site")
    local name, home = site:getStr("name"), site:getAsKv("page"):getStr("home")

    local channels = {}
    local nav = html:match('<nav class="menu">(.-)</nav>') or ""
    for href, text in nav:gmatch('<a href="([^"]+)">([^<]+)</a>') do
        local target = static_absolute(url, href)
        if target == home then
            target = "home"
        end
        channels[#channels + 1] = { gridType = 14, name = target, title = text,
            onClick = { action = "switchContent", data = { dataFormat = name, dataType = "page", data = target } } }
    end

    local sections = {}
    for style, label, items in html:gmatch('<div class="module" data%-style="(%a+)"><h2>([^<]*)</h2><ul>(.-)</ul></div>') do
        local tiles = {}
        for href, title, image, score, note in items:gmatch('<li><a href="([^"]+)" title="([^"]+)"><img src="([^"]+)"><span class="score">([^<]*)</span><span class="note">([^<]*)</span></a></li>') do
            tiles[#tiles + 1] = { gridType = style == "group" and 11 or 5, title = title, image = image,
                rating = score, info = note, tips = note,
                onClick = { action = "detail", dataFormat = name, dataType = "detail", data = static_absolute(url, href), title = title } }
        end
        sections[#sections + 1] = { type = STATIC_SECTION_TYPES[style] or -1, section = label,
            height = STATIC_HEIGHTS[style] or 260, numberOfColumn = 6, data = tiles }
    end
    if #sections == 0 then
        return { error = 1, errorMsg = "页面没有内容: " .. url }
    end
    return { error = 0, channels = { type = 10, height = 90, numberOfColumn = 8, data = channels }, sectionList = sections }
end

-- The titles of a module's list, in their order, each opening its detail.
local function static_titles(items, url, name)
    local list = {}
    for href, title, image, score in items:gmatch('<li><a href="([^"]+)" title="([^"]+)"><img src="([^"]+)"><span class="score">([^<]*)</span>') do
        list[#list + 1] = { title = title, image = image, small_poster = image, rating = score,
            onClick = { action = "detail", dataFormat = name, dataType = "detail", data = static_absolute(url, href), title = title } }
    end
    return list
end

-- static_rank(args): a rank page (view://rank): its label and its titles, first place first.
function static_rank(args)
    local html, url = args:getStr("html"), args:getStr("url")
    local label, items = html:match('<div class="module" data%-style="rank"><h2>([^<]*)</h2><ul>(.-)</ul></div>')
    if not items then
        return { error = 1, errorMsg = "页面没有内容: " .. url }
    end
    return { error = 0, title = label, list = static_titles(items, url, args:getAsKv("site"):getStr("name")) }
end

-- static_special(args): a topic page (view://special): its title, description and titles.
function static_special(args)
    local html, url = args:getStr("html"), args:getStr("url")
    local title, desc = html:match('<div class="topic"><h1>([^<]*)</h1><p class="desc">([^<]*)</p></div>')
    local items = html:match('<div class="module" data%-style="%a+"><h2>[^<]*</h2><ul>(.-)</ul></div>')
    if not title or not items then
        return { error = 1, errorMsg = "页面没有内容: " .. url }
    end
    return { error = 0, title = title, desc = desc, list = static_titles(items, url, args:getAsKv("site"):getStr("name")) }
end
