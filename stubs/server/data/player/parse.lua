-- The backend's "parse" page: how the web sniffer (webParse/WebWorker) tells a page's media request from the rest.
-- Each function gets a Kv (url, pageUrl, view) and returns {error = 0, result, url}.

local PARSE_MEDIA = { "%.mp4$", "%.m3u8$", "%.flv$", "%.mp4%?", "%.m3u8%?" }

local function parse_is_media(url)
    for _, pattern in ipairs(PARSE_MEDIA) do
        if url:find(pattern) then
            return true
        end
    end
    return false
end

function parse_main(args)
    return { error = 0 }
end

-- a request of the page that is a media file ends the sniffing with its address
function parse_shouldInterceptLoadRequest(args)
    local url = args:getStr("url")
    return { error = 0, result = parse_is_media(url), url = url }
end

-- links the page follows load in the page
function parse_shouldOverrideUrlLoading(args)
    return { error = 0, result = false }
end
