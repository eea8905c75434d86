-- The search screen's page script (the "search" page, data/pagescripts/search.json). Each quick-search tool runs
-- search_tool with its parameter {title, url}: it reads the app site's list of that type and fills the screen's
-- hot words (the newest titles) and its rank (the best scores). args:get("this") is the search screen.

local SearchPageKv = luajava.bindClass("com.garreza.peach.entity.Kv")

local function search_page_get(url)
    local scanner = luajava.newInstance("java.util.Scanner", luajava.newInstance("java.net.URL", url):openStream(), "UTF-8")
    local text = scanner:useDelimiter("\\A"):next()
    scanner:close()
    return text
end

function search_tool(args)
    local screen = args:get("this")
    local answer = SearchPageKv:fromJson(search_page_get(args:getStr("url")))
    if answer:getToInt("code", 0) ~= 200 then
        return { error = 1, errorMsg = answer:getStr("msg") }
    end
    local vods = {}
    local blocks = answer:getAsKv("data"):getAsKvList("blocks")
    for i = 0, blocks:size() - 1 do
        local list = blocks:get(i):getAsKvList("vods")
        for j = 0, list:size() - 1 do
            vods[#vods + 1] = list:get(j)
        end
    end
    local words = luajava.newInstance("java.util.ArrayList")
    for i = 1, math.min(8, #vods) do
        words:add(SearchPageKv:by("title", vods[i]:getStr("name")):set("gridType", 18):set("row", 5):set("col", 15))
    end
    table.sort(vods, function(a, b) return tonumber(a:getStr("score")) > tonumber(b:getStr("score")) end)
    local rank = luajava.newInstance("java.util.ArrayList")
    for i = 1, math.min(10, #vods) do
        rank:add(SearchPageKv:by("title", vods[i]:getStr("name")):set("gridType", 32))
    end
    screen:getHotWordsAdapter():setKvList(words)
    screen:getHotWordsAdapter():notifyDataSetChanged()
    screen:getRankAdapter():setKvList(rank)
    screen:getRankAdapter():notifyDataSetChanged()
    screen:getRightTitle():setText(args:getStr("title") .. "排行")
    return { error = 0 }
end
