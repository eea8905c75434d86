-- VIP解析, a site whose episode addresses are play pages (/sites/play/ID-N.html): the media address sits in the
-- page's player data, which no web view finds by itself.
-- static_parse_vip(html): the play page's HTML; returns {error = 0, url} or an errorMsg.

function static_parse_vip(html)
    local url = html:match('var player_data=%{[^}]-"url":"([^"]+)"')
    if url == nil then
        return { error = 1, errorMsg = "页面没有播放地址" }
    end
    return { error = 0, url = url }
end
