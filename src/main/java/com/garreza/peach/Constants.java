/*
 * Holds the app's shared string keys, format templates, numeric type codes and a few lookup tables
 * in one place. Most members are compile-time constants. The two maps, the screen scale list,
 * DEBUG and defaultErrorJson are public static and not final, so any caller can change them at run
 * time and every other reader sees the change. Several code groups skip values, for example
 * adapter code 6 and grid types 8 to 10, so a new code should be checked against every value
 * already in its group.
 */
package com.garreza.peach;

import com.garreza.peach.entity.Kv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    /**
     * Tag used for debug logging, for example by AppActivityLifecycleTracker when it adds or
     * removes an activity.
     */
    public static final String APP_TAG = "VIDEO_APP";
    public static final String APP_IMAGE = "fresco_";
    /**
     * Uses the 24-hour field HH, so afternoon hours come out as 13 to 23 rather than 1 to 12.
     */
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Two-argument concatenation template: String.format(STR_FMT_SS, "a", "b") yields "ab".
     */
    public static final String STR_FMT_SS = "%s%s";
    /**
     * Each of these label templates takes exactly one %s argument, which is placed after a fixed
     * label.
     */
    public static final String STR_FMT_ACTORS = "主演: %s";
    public static final String STR_FMT_DIRECTORS = "导演: %s";
    public static final String STR_FMT_INTRO = "简介: %s";

    public static final String STRING_NO_RESULT = "no_result";
    public static final String STRING_SEARCH_OTHER_RESOURCE = "正在推荐影视站点中搜索,请稍候.....";
    public static final String STRING_SEARCH_PLAY_RESOURCE = "正在常用影片资源站点中搜索,请稍候.....";
    public static final String STRING_DATA = "data";
    public static final String STRING_EXIT = "exit";
    public static final String STRING_AD = "ad";
    public static final String STRING_LOAD_PLAYER = "开始载入播放器....";
    /**
     * STRING_URL_MAGIC opens a query string and STRING_URL_AND separates the pairs after the
     * first, so pairs a=1 and b=2 join as ?a=1&b=2.
     */
    public static final String STRING_URL_MAGIC = "?";
    public static final String STRING_URL_AND = "&";
    public static final String STRING_CODE = "code";
    public static final String STRING_DANMU = "danmu";
    public static final String STRING_TIPS = "tips";
    public static final String STRING_PAUSE = "pause";
    public static final String STRING_BEFORE = "before";
    public static final String STRING_WELCOME = "welcome";
    public static final String STRING_LOAD_VOD_DATA = "正在获取影片资料,请稍候....";
    public static final String STRING_CORNET = "corner";
    public static final String STRING_NO_SUPPORT_VOD_TYPE = "不支持的数据格式，请升级后使用";

    /**
     * The leading space is part of the value, so appending it directly to a title still leaves a
     * gap between the two.
     */
    public static final String STRING_COPYRIGHT_OR_DENIED_MOVIE = " 应版权方要求或政策原因不提供播放资源";
    public static final String STRING_COPYRIGHT_FLAG = "版权保护";

    public static final String PAGE_UPDATE_SCRIPT = "update";

    /**
     * Field names are case-sensitive: most are camelCase, but a few such as KEY_TVID are upper
     * case and must be matched exactly.
     */
    public static final String KEY_RAW = "raw";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_DATA = "data";
    public static final String KEY_HEAD = "head";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_DETAIL_URL = "detailUrl";
    public static final String KEY_ACTORS = "actors";
    public static final String KEY_DIRECTORS = "directors";
    public static final String KEY_SCRIPTS = "scripts";
    public static final String KEY_TIPS = "tips";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_LINE_OPTION = "lineOption";
    public static final String KEY_SECTION_LIST = "sectionList";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PARAMETER = "parameter";
    public static final String KEY_ON_CLICK = "onClick";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_HAS_MULTI_PLAY_LIST = "hasMultiPlayList";
    public static final String KEY_MULTI_PLAY_LIST = "multiPlayList";
    public static final String KEY_STATUS = "status";
    public static final String KEY_GRID_TYPE = "gridType";
    public static final String KEY_NAME = "name";
    public static final String KEY_SITE_LIST = "siteList";
    public static final String KEY_PLAY_LIST = "playList";
    public static final String KEY_USER_AGENT = "userAgent";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_OPEN_ACTIVITY = "openActivity";
    public static final String KEY_LEFT_ICON = "leftIcon";
    public static final String KEY_TEXT_ICON = "textIcon";
    public static final String KEY_COLOR_FILTER = "colorFilter";
    public static final String KEY_COLOR_LIGHT = "colorLight";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_ADD_FAKE = "addFake";
    // 列表/字典数据前缀
    public static final String LIST_PREFIX = "[";
    public static final String MAP_PREFIX = "{";
    public static final String KEY_ERROR = "error";
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_PAGES = "pages";
    public static final String KEY_DATA_FORMAT = "dataFormat";
    public static final String KEY_IS_ADMIN = "isAdmin";
    public static final String KEY_IS_AUDITING = "isAuditing";
    public static final String KEY_HAS_CORNER = "hasCorner";
    public static final String KEY_PLAY_FORMAT = "playFormat";
    public static final String KEY_DOUBAN = "DOUBAN";
    public static final String KEY_LIST = "list";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_ID = "id";
    public static final String KEY_CURRENT = "current";
    public static final String KEY_TVID = "TVID";
    public static final String KEY_DESC = "desc";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SCORE = "score";
    public static final String KEY_RECOMMENDATIONS = "recommendations";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_ICON = "icon";
    public static final String KEY_VERSION_LIMIT = "versionLimit";
    public static final String KEY_TIME_LIMIT = "timeLimit";
    public static final String KEY_DATE_LIMIT = "dateLimit";
    public static final String KEY_FUNCTION = "function";
    public static final String KEY_RESULT = "result";
    public static final String KEY_BACKUP_SERVER_URL = "backupServerUrl";
    public static final String KEY_BASE_SERVER_URL = "baseServerUrl";

    /**
     * SPLIT_CHAR turns "a,b" into two items. OP_LINK_CHAR is two underscores, so splitting on it
     * leaves text joined by the single-underscore SITE_SPLIT_CHAR intact.
     */
    public static final String SPLIT_CHAR = ",";
    public static final String OP_LINK_CHAR = "__";
    public static final String OP_EQU_CHAR = "=";
    /*
    * 数据点-隐藏状态信息标识
    * 数据点-状态码标识
    * */
    public static final int IS_JS_LOADED = Integer.MAX_VALUE;
    /**
     * These flags sit at the top of the int range, far from the small codes used elsewhere. Their
     * values are MAX_VALUE, MAX_VALUE - 1, MAX_VALUE - 2 for ANALYSIS_FLAG and MAX_VALUE - 3, so
     * all four are distinct.
     */
    public static final int IS_VIDEO_PAGE = Integer.MAX_VALUE - 1;
    public static final int IS_VIDEO_LOADED = Integer.MAX_VALUE - 3;
    public static final int ANALYSIS_FLAG = Integer.MAX_VALUE - 2;

    /**
     * Site kind codes: -1 marks an unrecognised kind and lies outside the range 0 to 2 used by the
     * known kinds.
     */
    public static final int HOT_SITE_UNKNOWN = -1;
    public static final int HOT_SITE_STATIC_WEB = 0;
    public static final int HOT_SITE_VIDEO_APP = 1;
    public static final int HOT_SITE_ACQUISITION = 2;

    // ui 适配器
    public static final int ADAPTER_IMAGE_ICON_0 = 0;
    /**
     * Adapter codes are not contiguous: no constant here uses 6, so ADAPTER_IMAGE_ICON_ZHIBO is 7
     * and ADAPTER_IMAGE_ICON_4 is 8.
     */
    public static final int ADAPTER_IMAGE_ICON_1 = 1;
    public static final int ADAPTER_IMAGE_ICON_2 = 2;
    public static final int ADAPTER_COLOR_ICON_1 = 3;
    public static final int ADAPTER_SCROLL_IMAGE = 4;
    public static final int ADAPTER_VIDEO_FILL = 5;
    public static final int ADAPTER_IMAGE_ICON_ZHIBO = 7;
    public static final int ADAPTER_IMAGE_ICON_4 = 8;
    public static final int ADAPTER_COLOR_ICON_2 = 9;
    public static final int ADAPTER_IMAGE_SUPERSCRIPT = 10;
    public static final int ADAPTER_STATIC_WEB_PAGE = 11;
    public static final int ADAPTER_COLOR_ICON_GRADIENT = 12;
    public static final int ADAPTER_DYNAMIC_IMAGE_SUPERSCRIPT = 13;

    /**
     * MQTT_CMD_TIPS has the same text "tips" as STRING_TIPS and KEY_TIPS, so a lookup by string
     * value cannot tell those three apart.
     */
    public static final String MQTT_CMD_DONATE_SITE = "donateSite";
    public static final String MQTT_CMD_LIVE_TV = "livetv";
    public static final String MQTT_CMD_TIPS = "tips";
    public static final String MQTT_CMD_SIGNED = "signed";
    public static final String MQTT_CMD_LINKED = "linked";
    public static final String MQTT_CMD_PUSH_UPDATE = "pushUpdate";
    public static final String MQTT_CMD_VOD = "vod";

    // 解析页类型
    // 静态网页
    public static final int PAGE_TYPE_STATIC_WEB_PAGE = 1;
    // 布局
    public static final int PAGE_TYPE_LAYOUT = 0;

    public static final String API_SOHU = "http://pv.sohu.com/cityjson?ie=utf-8";
    // 获取豆瓣影视详情
    public static final String DOUBAN_API_URL = "https://movie.douban.com/subject/";

    // 搜索方式
    public static final int SEARCH_BY_PINYIN = 0;
    /**
     * SEARCH_BY_* and VOD_SEARCH_BY_* are separate code spaces with overlapping values. For
     * example, 1 means search by title in the first group but search by detail media id in the
     * second.
     */
    public static final int SEARCH_BY_TITLE = 1;
    public static final int SEARCH_BY_MEDIA_ID = 2;
    public static final int SEARCH_BY_WEIXIN_INPUT = 3;

    // 影视搜索方式
    public static final int VOD_SEARCH_BY_TITLE = 0;
    public static final int VOD_SEARCH_BY_DETAIL_MEDIA_ID = 1;
    public static final int VOD_SEARCH_BY_DETAIL_ID = 2;
    public static final int VOD_SEARCH_BY_SOURCES_ID_LIST = 3;
    public static final int VOD_SEARCH_BY_SOURCES_ID = 4;

    /**
     * Declared as a string, not an int, so it has to be compared with equals against textual
     * codes.
     */
    public static final String APP_CODE_ELEPHANT = "200";

    // 影视详情类型
    public static final int VOD_GRID_TYPE_DETAIL = 0;
    /**
     * Grid types are declared out of order: VOD_GRID_TYPE_VOD_ITEM (11) appears after 15. Sorted,
     * the assigned values are 0 to 7, 11 to 22 and 30 to 32, plus -1 for unknown.
     */
    public static final int VOD_GRID_TYPE_CELEBRITY = 1;
    public static final int VOD_GRID_TYPE_TRAILERS = 2;
    public static final int VOD_GRID_TYPE_PHOTOS = 3;
    public static final int VOD_GRID_TYPE_REVIEWS = 4;
    public static final int VOD_GRID_TYPE_RECOMMENDATIONS = 5;
    public static final int VOD_GRID_TYPE_SOURCE_SITE = 6;
    public static final int VOD_GRID_TYPE_EPISODE = 7;
    public static final int VOD_GRID_TYPE_BUTTON = 12;
    public static final int VOD_GRID_TYPE_GRADIENT_BUTTON = 13;
    public static final int VOD_GRID_TYPE_SWITCH = 14;
    public static final int VOD_GRID_TYPE_VOD_HISTORY_ITEM = 15;
    public static final int VOD_GRID_TYPE_VOD_ITEM = 11;
    public static final int VOD_GRID_TYPE_SEARCH_RESULT = 16;
    public static final int VOD_GRID_TYPE_SEARCH_QRCODE = 17;
    public static final int VOD_GRID_TYPE_HOT_WORDS = 18;
    public static final int VOD_GRID_TYPE_HOT_MOVIE = 19;
    // 广告banner
    public static final int VOD_GRID_TYPE_AD_IMAGE_LANDSCAPE = 20;
    public static final int VOD_GRID_TYPE_EXT_SEARCH = 21;
    public static final int VOD_GRID_TYPE_TRAILERS_EXT = 22;

    public static final int VOD_GRID_TYPE_DOUBLE_TEXT = 30;
    public static final int VOD_GRID_TYPE_CROSS_SEARCH_RESULT = 31;
    public static final int VOD_GRID_TYPE_RANK = 32;

    /**
     * Lies below every assigned grid type, so a negative value marks a type with no mapping.
     */
    public static final int VOD_GRID_TYPE_UNKNOWN = -1;

    // 数字-渐变色最小长度值
    public static final int MIN_GRADIENT_COLOR_LENGTH = 5;
    // 数字-记录播放历史最大数据条数  限制为10条数据
    public static final int MAX_PLAY_HISTORY_DATA = 10;
    // 数字-用户最大本地数据条目
    public static final int MAX_USER_LOCAL_DATA = 10;
    // 数字-登录广告类型
    public static final int LOGIN_AD = 2;
    // 数字-图片广告类型
    public static final int IMAGE_AD = 0;
    // 数字-播放错误
    public static final int ERROR_PLAY = 2;
    // 数字-搜索失败
    public static final int ERROR_SEARCH = 1;
    // 数字-成功
    public static final int OK = 0;

    // 播放类型
    // 影剧数据分割标识符
    public static final String SITE_SPLIT_CHAR = "_";
    /**
     * Includes the leading dot, unlike VOD_FMT_M3U8. The dotted form suits an endsWith check on a
     * file name or URL, and the bare form suits a comparison against a format field.
     */
    public static final String FILE_EXT_M3U8 = ".m3u8";
    // 缓冲式播放
    public static final String VOD_FMT_M3U8 = "m3u8";

    // 影视类型
    public static final String VOD_TYPE_STAND = "stand";
    public static final String VOD_TYPE_HAIGUAI = "haiguai";
    public static final String VOD_TYPE_DOUBAN = "douban";

    // 布局类型
    public static final int SECTION_TYPE_SWIP = 0;
    /**
     * Section layout codes: 0 and 1 are the two swipe variants, 10 is the standard section, and -1
     * marks a layout that is not supported.
     */
    public static final int SECTION_TYPE_SWIP_IMAGE_GROUP = 1;
    public static final int SECTION_TYPE_STAND = 10;
    public static final int SECTION_TYPE_UNSUPPORT = -1;

    // 播放来源类型
    // 正常启动
    public static final int PLAY_SOURCES_NORMAL = 0;
    // 同步
    public static final int PLAY_SOURCES_SYNCHRONISATION = 1;
    // 本地数据库数据
    public static final int PLAY_SOURCES_LOCAL = 2;

    // 广告状态
    public static final int AD_STATUS_IDLE = 0;
    /**
     * Ad state codes, numbered 0 for idle, 1 for showing and 2 for complete.
     */
    public static final int AD_STATUS_SHOW = 1;
    public static final int AD_STATUS_COMPLETE = 2;

    public static final int DETAIL_TYPE_SITE = 0;
    public static final int DETAIL_TYPE_DOUBAN = 1;

    // 用户本地数据类型
    public static final int USER_HISTORY_DATA = 0;
    /**
     * Local data kinds 0 to 3. History, favorite, follow and search history each have their own
     * cache file name below.
     */
    public static final int USER_FAVORITE_DATE = 1;
    public static final int USER_FOLLOW_DATA = 2;
    public static final int USER_SEARCH_HISTORY_DATA = 3;

    // 缓存
    // 搜索历史缓存文件名
    public static final String searchHistoryDataFileName = "searchHistory.json";
    // 播放历史缓存文件名
    public static final String vodHistoryDataFileName = "vodHistoryData.json";
    // 关注缓存文件名
    public static final String vodFollowDataFileName = "vodFollowData.json";
    /**
     * These are bare file names with no directory part, so the caller decides where each file is
     * stored.
     */
    public static final String vodFavoriteDataFileName = "vodFavoriteData.json";

    // 用户缓存
    public static final String userInfoFileName = "userInfo.json";

    // 默认缓存硬盘缓存大小为10M
    public static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 10;

    // 默认移动手机设备电脑模式UA
    public static final String DEFAULT_MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 10 Build/MOB31T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36";
    // 默认电脑模式UA
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36";
    // 默认微信移动设备UA
    public static final String DEFAULT_WX_USER_AGENT = "Mozilla/5.0 (Linux; Android 7.1.1; MI 6 Build/NMF26X; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/6.2 TBS/043807 Mobile Safari/537.36 MicroMessenger/6.6.1.1220(0x26060135) NetType/4G Language/zh_CN MicroMessenger/6.6.1.1220(0x26060135) NetType/4G Language/zh_CN miniProgram";

    /**
     * These keys are typed Object rather than String. They can be passed wherever an Object key is
     * accepted, but they need a cast or String.valueOf before any use that requires a String.
     */
    public static final Object KEY_WORD = "word";
    public static final Object KEY_OPEN_FRAGMENT = "openFragment";
    public static final Object KEY_OPEN_SITE = "openSite";
    public static final Object KEY_DATA_TYPE = "dataType";

    // 下载连接标识
    public static final String[] DOWNLOAD_PROTOCOLS =
            new String[]{"magnet:?", "thunder://", "ed2k://", "ftp://", ".torrent", ".mp4"};
    // 数据过滤分割标识
    public static final String FILTER_SPLIT_CHAR = ";";

    // 默认拉取数据失败提示
    public static final String ERROR_PULL_PAGE_FAILED = "拉取数据超时/失败,请稍后重试或者切换页面";

    /**
     * Maps short category codes to display labels; get returns null for a code not in the table.
     * It is filled by double-brace initialization, which creates an anonymous HashMap subclass.
     * Because that happens in a static context, no enclosing instance is captured.
     */
    public static Map<String, String> vodTypeMapChinese = new HashMap<String, String>() {{
        put("movie", "电影");
        put("zongyi", "综艺");
        put("tv", "连续剧");
        put("dm", "动漫");
        put("meiju", "美剧");
        put("hanju", "韩剧");
    }};

    /**
     * Screen scale choices in menu order. Each Kv pairs a display title with a format value, such
     * as "fitXY" for stretching or "16:9" for a fixed aspect ratio, and the list index doubles as
     * the position of that choice in the menu.
     */
    public static List<Kv> screenScaleList = new ArrayList<Kv>() {{
        add(Kv.by("title", "画面自适应").set("format", "fitParent"));
        add(Kv.by("title", "画面平铺").set("format", "fillParent"));
        add(Kv.by("title", "画面原始尺寸").set("format", "wrapContent"));
        add(Kv.by("title", "画面拉伸").set("format", "fitXY"));
        add(Kv.by("title", "画面16:9").set("format", "16:9"));
        add(Kv.by("title", "画面4:3").set("format", "4:3"));
    }};

    /**
     * The keys are the strings "0" to "3", so an int status must be turned into a string, for
     * example with String.valueOf(3), before lookup. Key "3" maps to the completion label.
     */
    public static Map<String, String> SYNCHRONIZATION_STATUS = new HashMap<String, String>(){{
        put("0", "电影资讯");
        put("1", "电视剧资讯");
        put("2", "其他影视资讯");
        put("3", "同步完成");
    }};

    /**
     * Not final, and it stays false until some code assigns it at run time.
     */
    public static boolean DEBUG;

    /**
     * Fallback JSON payload with the fields actionTitle, title, force, content, action and image.
     * The title and content values embed HTML font tags, so they need HTML rendering to display as
     * intended. The force field is the string "1", not a number.
     */
    public static String defaultErrorJson = "{\"actionTitle\":\"退出\",\"title\":\"<font color='#f50000'><big>登录失败</big>\",\"force\":\"1\",\"content\":" +
            "\"  <font color='#000000'>网络通讯异常或服务器维护，请稍后重启应用!<br>\"," +
            "\"action\":\"return true\",\"image\":\"https://media-host.example/media/0080xEK2ly1ggaas2yajgj30sg0g00ut.jpg\"}";
}
