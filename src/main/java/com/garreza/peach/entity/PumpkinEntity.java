/*
 * Plain data holders that Gson fills from JSON and that callers read back through getters. They
 * cover login tokens, one title's detail payload, a play key pair, a paged title list, grouped
 * sections and banner or notice data. Gson reads and writes the fields directly by reflection, not
 * through the accessors, so each @SerializedName string is the real JSON key. Where there is no
 * annotation, the field's own spelling is the key. No class holds logic or shared state, and a
 * parsed response is just a tree of the nested static classes below. The setters of AlmostEntity
 * and of BannerEntity and its nested classes return void; all others return this for chaining.
 */
package com.garreza.peach.entity;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no fields or methods of its own and only groups the nested model classes. Each nested
 * class is static, so Gson or a caller can create one without an enclosing PumpkinEntity instance.
 */
public class PumpkinEntity {

    /**
     * Three string values taken from a login-style response. Two of the keys are camelCase as
     * written, and the third is mapped from snake_case.
     */
    public static class LoginEntity  implements Serializable {

        /**
         * With no annotation, Gson's default naming reads this from a JSON key spelled exactly
         * serverCode. Renaming the field changes the key it binds to, and a response using
         * server_code would leave it null.
         */
        private String serverCode;
        /**
         * Read from the key token, while tokenId below comes from token_id. They are two
         * independent values, and nothing in this class copies or checks one against the other.
         */
        private String token;
        /**
         * The annotation fixes the JSON key as token_id, so the field itself can be renamed
         * freely. The string, however, must keep matching the key in the response.
         */
        @SerializedName(value = "token_id")
        private String tokenId;

        public String getServerCode() {
            return serverCode;
        }

        /**
         * Returns this so values can be chained, for example new
         * LoginEntity().setToken(a).setTokenId(b). The standard java.beans introspection only
         * treats void-returning methods as setters, so bean-based tools will not see these.
         */
        public LoginEntity setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public String getToken() {
            return token;
        }

        public LoginEntity setToken(String token) {
            this.token = token;
            return this;
        }

        public String getTokenId() {
            return tokenId;
        }

        public LoginEntity setTokenId(String tokenId) {
            this.tokenId = tokenId;
            return this;
        }
    }


    /**
     * One response object holding an ad block and its flag, two collect values, an is_zt flag,
     * list entries, recommendations and a length. Inside this class the simple names ListEntity
     * and AdInfoEntity resolve to DetailsEntity's own nested classes, not to the same-named
     * classes further down. Code elsewhere must qualify them when importing.
     */
    public static class DetailsEntity implements Serializable {

        /**
         * Stays null when ad_info is missing or null in the JSON. That happens regardless of what
         * is_ad says, so callers need their own null check before reading it.
         */
        @SerializedName(value = "ad_info")
        private AdInfoEntity adInfo;
        /**
         * Read as an int, so a missing key leaves 0. Gson also accepts a quoted number, so "15"
         * becomes 15, but a non-numeric string makes the whole parse fail.
         */
        @SerializedName(value = "collect_id")
        private int collectId;
        /**
         * Must be a JSON true or false. A JSON string is passed to Boolean.parseBoolean, so "true"
         * gives true and "1" gives false. A bare number such as 1 makes parsing fail.
         */
        @SerializedName(value = "is_ad")
        private boolean isAd;
        /**
         * Unlike isAd, this value is an int, so is_collect must arrive as a number such as 0 or 1.
         * A JSON true or false cannot be read into it.
         */
        @SerializedName(value = "is_collect")
        private int isCollect;
        /**
         * Boolean like isAd, with the same parsing rules; false when is_zt is absent.
         */
        @SerializedName(value = "is_zt")
        private boolean isZt;
        /**
         * No annotation, so the key is list. Elements become DetailsEntity.ListEntity objects, and
         * the field is null rather than an empty list when the key is absent.
         */
        private List<ListEntity> list;
        /**
         * The JSON key is spelled recommenData, without the second d, while the field name has it.
         * Only the annotation string has to match the response.
         */
        @SerializedName(value = "recommenData")
        private List<RecommendDataEntity> recommendData;
        /**
         * Read as an int from vod_length. A missing key and an explicit 0 both give 0, so the two
         * cases cannot be told apart after parsing.
         */
        @SerializedName(value = "vod_length")
        private int vodLength;

        public AdInfoEntity getAdInfo() {
            return adInfo;
        }

        public DetailsEntity setAdInfo(AdInfoEntity adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public int getCollectId() {
            return collectId;
        }

        public DetailsEntity setCollectId(int collectId) {
            this.collectId = collectId;
            return this;
        }

        /**
         * The field isAd is exposed as isAd() and setAd(), so in JavaBean terms the property is
         * named ad. Gson still binds it through the annotated key is_ad.
         */
        public boolean isAd() {
            return isAd;
        }

        public DetailsEntity setAd(boolean ad) {
            isAd = ad;
            return this;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public DetailsEntity setIsCollect(int isCollect) {
            this.isCollect = isCollect;
            return this;
        }

        public boolean isZt() {
            return isZt;
        }

        public DetailsEntity setZt(boolean zt) {
            isZt = zt;
            return this;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public DetailsEntity setList(List<ListEntity> list) {
            this.list = list;
            return this;
        }

        public List<RecommendDataEntity> getRecommendData() {
            return recommendData;
        }

        public DetailsEntity setRecommendData(List<RecommendDataEntity> recommendData) {
            this.recommendData = recommendData;
            return this;
        }

        public int getVodLength() {
            return vodLength;
        }

        public DetailsEntity setVodLength(int vodLength) {
            this.vodLength = vodLength;
            return this;
        }

        /**
         * One recommended entry. Every value except isEnd is a String, so numeric JSON values
         * arrive as their text and must be parsed before any arithmetic.
         */
        public static class RecommendDataEntity implements Serializable {

            @SerializedName(value = "is_end")
            private boolean isEnd;
            /**
             * Gson stores a JSON number here as its text: a value of 24 becomes "24". A JSON true
             * or false becomes "true" or "false".
             */
            @SerializedName(value = "d_total")
            private String total;
            /**
             * The key is vod_continu, shorter than the field name. Renaming the field is harmless
             * as long as the annotation string is kept.
             */
            @SerializedName(value = "vod_continu")
            private String vodContinue;
            @SerializedName(value = "vod_id")
            private String vodId;
            @SerializedName(value = "vod_name")
            private String vodName;
            @SerializedName(value = "vod_pic")
            private String vodPicture;
            /**
             * Both the key and the field keep the spelling scroe. A JSON number such as 8.5 sent
             * under this key is stored as the string "8.5".
             */
            @SerializedName(value = "vod_scroe")
            private String vodScroe;

            public String getTotal() {
                return total;
            }

            public RecommendDataEntity setTotal(String total) {
                this.total = total;
                return this;
            }

            /**
             * Read from is_end with the same boolean rules as DetailsEntity.isAd: true, false or a
             * string, never a bare number.
             */
            public boolean isEnd() {
                return isEnd;
            }

            public RecommendDataEntity setEnd(boolean end) {
                isEnd = end;
                return this;
            }

            public String getVodContinue() {
                return vodContinue;
            }

            public RecommendDataEntity setVodContinue(String vodContinue) {
                this.vodContinue = vodContinue;
                return this;
            }

            public String getVodId() {
                return vodId;
            }

            public RecommendDataEntity setVodId(String vodId) {
                this.vodId = vodId;
                return this;
            }

            public String getVodName() {
                return vodName;
            }

            public RecommendDataEntity setVodName(String vodName) {
                this.vodName = vodName;
                return this;
            }

            public String getVodPicture() {
                return vodPicture;
            }

            public RecommendDataEntity setVodPicture(String vodPicture) {
                this.vodPicture = vodPicture;
                return this;
            }

            public String getVodScroe() {
                return vodScroe;
            }

            public RecommendDataEntity setVodScroe(String vodScroe) {
                this.vodScroe = vodScroe;
                return this;
            }
        }

        /**
         * One element of DetailsEntity.list. It holds text attributes of a title plus one array
         * value. All scalar fields are Strings, so a numeric vod_year such as 2020 arrives as
         * "2020".
         */
        public static class ListEntity implements Serializable {

            /**
             * No annotation, so the JSON key is cid.
             */
            private String cid;
            @SerializedName(value = "vod_actor")
            private String vodActor;
            /**
             * Kept as raw text; nothing in this class parses it into a date or time.
             */
            @SerializedName(value = "vod_addtime")
            private String vodAddtime;
            @SerializedName(value = "vod_area")
            private String vodArea;
            @SerializedName(value = "vod_director")
            private String vodDirector;
            @SerializedName(value = "vod_douban_name")
            private String vodDoubanName;
            @SerializedName(value = "vod_id")
            private String vodId;
            @SerializedName(value = "vod_name")
            private String vodName;
            @SerializedName(value = "vod_pic")
            private String vodPic;
            @SerializedName(value = "vod_scroe")
            private String vodScroe;
            @SerializedName(value = "vod_title")
            private String vodTitle;
            /**
             * Typed as fastjson's JSONArray rather than as a list of VodUrlArrEntity. No element
             * is turned into a VodUrlArrEntity here, so callers read or convert each element
             * themselves.
             */
            @SerializedName(value = "vod_urlArr")
            private JSONArray vodUrlArr;
            @SerializedName(value = "vod_use_content")
            private String vodUseContent;
            @SerializedName(value = "vod_year")
            private String vodYear;

            public String getCid() {
                return cid;
            }

            public ListEntity setCid(String cid) {
                this.cid = cid;
                return this;
            }

            public String getVodActor() {
                return vodActor;
            }

            public ListEntity setVodActor(String vodActor) {
                this.vodActor = vodActor;
                return this;
            }

            public String getVodAddtime() {
                return vodAddtime;
            }

            public ListEntity setVodAddtime(String vodAddtime) {
                this.vodAddtime = vodAddtime;
                return this;
            }

            public String getVodArea() {
                return vodArea;
            }

            public ListEntity setVodArea(String vodArea) {
                this.vodArea = vodArea;
                return this;
            }

            public String getVodDirector() {
                return vodDirector;
            }

            public ListEntity setVodDirector(String vodDirector) {
                this.vodDirector = vodDirector;
                return this;
            }

            public String getVodDoubanName() {
                return vodDoubanName;
            }

            public ListEntity setVodDoubanName(String vodDoubanName) {
                this.vodDoubanName = vodDoubanName;
                return this;
            }

            public String getVodId() {
                return vodId;
            }

            public ListEntity setVodId(String vodId) {
                this.vodId = vodId;
                return this;
            }

            public String getVodName() {
                return vodName;
            }

            public ListEntity setVodName(String vodName) {
                this.vodName = vodName;
                return this;
            }

            public String getVodPic() {
                return vodPic;
            }

            public ListEntity setVodPic(String vodPic) {
                this.vodPic = vodPic;
                return this;
            }

            public String getVodScroe() {
                return vodScroe;
            }

            public ListEntity setVodScroe(String vodScroe) {
                this.vodScroe = vodScroe;
                return this;
            }

            public String getVodTitle() {
                return vodTitle;
            }

            public ListEntity setVodTitle(String vodTitle) {
                this.vodTitle = vodTitle;
                return this;
            }

            /**
             * Returns the stored JSONArray object itself. Changes a caller makes to it are seen by
             * every later caller of this getter.
             */
            public JSONArray getVodUrlArr() {
                return vodUrlArr;
            }

            public ListEntity setVodUrlArr(JSONArray vodUrlArr) {
                this.vodUrlArr = vodUrlArr;
                return this;
            }

            public String getVodUseContent() {
                return vodUseContent;
            }

            public ListEntity setVodUseContent(String vodUseContent) {
                this.vodUseContent = vodUseContent;
                return this;
            }

            public String getVodYear() {
                return vodYear;
            }

            public ListEntity setVodYear(String vodYear) {
                this.vodYear = vodYear;
                return this;
            }

            /**
             * Maps the keys vod_key, vod_val, vod_play and vod_down of one URL-array element to
             * String fields.
             */
            public static class VodUrlArrEntity  implements Serializable {

                @SerializedName(value = "vod_key")
                private String vodKey;
                /**
                 * The field is named vodUrl but the JSON key is vod_val. Renaming the field is
                 * harmless, while changing the annotation string breaks the binding.
                 */
                @SerializedName(value = "vod_val")
                private String vodUrl;
                @SerializedName(value = "vod_play")
                private String vodPlay;
                @SerializedName(value = "vod_down")
                private String vodDown;

                public String getVodKey() {
                    return vodKey;
                }

                public VodUrlArrEntity setVodKey(String vodKey) {
                    this.vodKey = vodKey;
                    return this;
                }

                public String getVodUrl() {
                    return vodUrl;
                }

                public VodUrlArrEntity setVodUrl(String vodUrl) {
                    this.vodUrl = vodUrl;
                    return this;
                }

            }
        }

        /**
         * DetailsEntity's ad block, with every value a String. It has a choice_id key that
         * AlmostEntity.VodEntity.AdInfoEntity lacks. The two are separate types, so one cannot be
         * assigned where the other is expected.
         */
        public static class AdInfoEntity implements Serializable {

            @SerializedName(value = "ad_pic")
            private String adPic;
            @SerializedName(value = "ad_url")
            private String adUrl;
            /**
             * androidUrl and iosUrl are stored next to adUrl as independent strings. This class
             * does not choose between them.
             */
            @SerializedName(value = "android_url")
            private String androidUrl;
            @SerializedName(value = "choice_id")
            private String choiceId;
            /**
             * No annotation, so the key is id. A numeric id such as 7 in the JSON is kept as "7".
             */
            private String id;
            @SerializedName(value = "ios_url")
            private String iosUrl;
            /**
             * Unannotated, so read from the key type as text. A numeric type value arrives as its
             * digits.
             */
            private String type;

            public String getAdPic() {
                return adPic;
            }

            public AdInfoEntity setAdPic(String adPic) {
                this.adPic = adPic;
                return this;
            }

            public String getAdUrl() {
                return adUrl;
            }

            public AdInfoEntity setAdUrl(String adUrl) {
                this.adUrl = adUrl;
                return this;
            }

            public String getAndroidUrl() {
                return androidUrl;
            }

            public AdInfoEntity setAndroidUrl(String androidUrl) {
                this.androidUrl = androidUrl;
                return this;
            }

            public String getChoiceId() {
                return choiceId;
            }

            public AdInfoEntity setChoiceId(String choiceId) {
                this.choiceId = choiceId;
                return this;
            }

            public String getId() {
                return id;
            }

            public AdInfoEntity setId(String id) {
                this.id = id;
                return this;
            }

            public String getIosUrl() {
                return iosUrl;
            }

            public AdInfoEntity setIosUrl(String iosUrl) {
                this.iosUrl = iosUrl;
                return this;
            }

            public String getType() {
                return type;
            }

            public AdInfoEntity setType(String type) {
                this.type = type;
                return this;
            }
        }
    }

    /**
     * Holds two strings read from the keys playKey and playRef. There are no annotations, so the
     * field names themselves are the keys.
     */
    public static class PlayKeyEntity  implements Serializable {

        private String playKey;
        private String playRef;

        public String getPlayKey() {
            return playKey;
        }

        public PlayKeyEntity setPlayKey(String playKey) {
            this.playKey = playKey;
            return this;
        }

        public String getPlayRef() {
            return playRef;
        }

        public PlayKeyEntity setPlayRef(String playRef) {
            this.playRef = playRef;
            return this;
        }
    }

    /**
     * A page of entries plus a count. This holder does not implement Serializable, although its
     * nested ListEntity does.
     */
    public static class VodListEntity {

        /**
         * ListEntity here resolves to VodListEntity.ListEntity, not DetailsEntity.ListEntity. The
         * two have different fields, and Gson silently skips JSON keys that match no field, so the
         * wrong type would drop data without an error.
         */
        private List<ListEntity> list;
        /**
         * A String, so a count sent as 120 arrives as "120". It must be parsed, for example with
         * Integer.parseInt, before being compared with list.size().
         */
        private String listCount;

        public List<ListEntity> getList() {
            return list;
        }

        public VodListEntity setList(List<ListEntity> list) {
            this.list = list;
            return this;
        }

        public String getListCount() {
            return listCount;
        }

        public VodListEntity setListCount(String listCount) {
            this.listCount = listCount;
            return this;
        }

        /**
         * One entry of the page. Gson binds fields only through their annotations here, so the
         * capitalised field name Total has no effect on parsing.
         */
        public static class ListEntity implements Serializable {

            @SerializedName(value = "d_total")
            private String Total;
            /**
             * The text value of d_type, kept as a String. It is separate from typeId, which comes
             * from t_id.
             */
            @SerializedName(value = "d_type")
            private String type;
            /**
             * Same boolean rules as the other is_end fields: a JSON number here fails parsing.
             */
            @SerializedName(value = "is_end")
            private boolean isEnd;
            /**
             * t_id is read as an int in this class, while AlmostEntity.VodEntity.ListEntity reads
             * the same key into a String. A non-numeric t_id therefore fails only when parsed into
             * this class.
             */
            @SerializedName(value = "t_id")
            private int typeId;
            @SerializedName(value = "vod_actor")
            private String vodActor;
            @SerializedName(value = "vod_area")
            private String vodArea;
            @SerializedName(value = "vod_continu")
            private String vodContinue;
            @SerializedName(value = "vod_director")
            private String vodDirector;
            @SerializedName(value = "vod_id")
            private String vodId;
            @SerializedName(value = "vod_name")
            private String vodName;
            @SerializedName(value = "vod_pic")
            private String vodPic;
            @SerializedName(value = "vod_scroe")
            private String vodScroe;
            @SerializedName(value = "vod_year")
            private String vodYear;

            public String getTotal() {
                return Total;
            }

            /**
             * Assigns Total without this. because the lowercase parameter total does not shadow
             * the capitalised field.
             */
            public ListEntity setTotal(String total) {
                Total = total;
                return this;
            }

            public String getType() {
                return type;
            }

            public ListEntity setType(String type) {
                this.type = type;
                return this;
            }

            public boolean isEnd() {
                return isEnd;
            }

            public ListEntity setEnd(boolean end) {
                isEnd = end;
                return this;
            }

            public int getTypeId() {
                return typeId;
            }

            public ListEntity setTypeId(int typeId) {
                this.typeId = typeId;
                return this;
            }

            public String getVodActor() {
                return vodActor;
            }

            public ListEntity setVodActor(String vodActor) {
                this.vodActor = vodActor;
                return this;
            }

            public String getVodArea() {
                return vodArea;
            }

            public ListEntity setVodArea(String vodArea) {
                this.vodArea = vodArea;
                return this;
            }

            public String getVodContinue() {
                return vodContinue;
            }

            public ListEntity setVodContinue(String vodContinue) {
                this.vodContinue = vodContinue;
                return this;
            }

            public String getVodDirector() {
                return vodDirector;
            }

            public ListEntity setVodDirector(String vodDirector) {
                this.vodDirector = vodDirector;
                return this;
            }

            public String getVodId() {
                return vodId;
            }

            public ListEntity setVodId(String vodId) {
                this.vodId = vodId;
                return this;
            }

            public String getVodName() {
                return vodName;
            }

            public ListEntity setVodName(String vodName) {
                this.vodName = vodName;
                return this;
            }

            public String getVodPic() {
                return vodPic;
            }

            public ListEntity setVodPic(String vodPic) {
                this.vodPic = vodPic;
                return this;
            }

            public String getVodScroe() {
                return vodScroe;
            }

            public ListEntity setVodScroe(String vodScroe) {
                this.vodScroe = vodScroe;
                return this;
            }

            public String getVodYear() {
                return vodYear;
            }

            public ListEntity setVodYear(String vodYear) {
                this.vodYear = vodYear;
                return this;
            }
        }
    }


    /**
     * Wraps one list of sections under the JSON key vod, which is unannotated and therefore taken
     * from the field name. Its setter returns void, so it cannot be chained.
     */
    public static class AlmostEntity {

        private List<VodEntity> vod;

        public List<VodEntity> getVod() {
            return vod;
        }

        public void setVod(List<VodEntity> vod) {
            this.vod = vod;
        }

        /**
         * One section: its entries, ids, tag, type, picture string and an optional ad block.
         * Inside VodEntity the names ListEntity and AdInfoEntity refer to the classes nested here,
         * not to DetailsEntity's.
         */
        public static class VodEntity {
            private List<ListEntity> list;
            @SerializedName(value = "parent_id")
            private String parentId;
            /**
             * pid is unannotated, so its key is pid, an int that defaults to 0. parentId is a
             * different key, parent_id, and is kept as a String.
             */
            private int pid;
            /**
             * Read from show_id as text. A numeric value such as 3 is stored as "3".
             */
            @SerializedName(value = "show_id")
            private String showId;
            private String tag;
            private String type;
            @SerializedName(value = "type_pic")
            private String typePic;
            /**
             * Same boolean rules as DetailsEntity.isAd; false when is_ad is missing.
             */
            @SerializedName(value = "is_ad")
            private boolean isAd;
            /**
             * Typed as VodEntity.AdInfoEntity, which has six keys and no choice_id. A choice_id
             * sent inside this block is skipped by Gson.
             */
            @SerializedName(value = "ad_info")
            private AdInfoEntity adInfo;


            public AdInfoEntity getAdInfo() {
                return adInfo;
            }

            public VodEntity setAdInfo(AdInfoEntity adInfo) {
                this.adInfo = adInfo;
                return this;
            }

            public boolean isAd() {
                return isAd;
            }

            public VodEntity setAd(boolean ad) {
                isAd = ad;
                return this;
            }

            public List<ListEntity> getList() {
                return list;
            }

            public VodEntity setList(List<ListEntity> list) {
                this.list = list;
                return this;
            }

            public String getParentId() {
                return parentId;
            }

            public VodEntity setParentId(String parentId) {
                this.parentId = parentId;
                return this;
            }

            public int getPid() {
                return pid;
            }

            public VodEntity setPid(int pid) {
                this.pid = pid;
                return this;
            }

            public String getShowId() {
                return showId;
            }

            public VodEntity setShowId(String showId) {
                this.showId = showId;
                return this;
            }

            public String getTag() {
                return tag;
            }

            public VodEntity setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public String getType() {
                return type;
            }

            public VodEntity setType(String type) {
                this.type = type;
                return this;
            }

            public String getTypePic() {
                return typePic;
            }

            public VodEntity setTypePic(String typePic) {
                this.typePic = typePic;
                return this;
            }

            /**
             * One entry of a section. It mixes vod_* keys with c_name, c_pic, type_name, anum and
             * bnum. Any of these left out of the JSON stays null, while isEnd and pid fall back to
             * false and 0.
             */
            public static class ListEntity {

                /**
                 * anum and bnum are unannotated, so the keys are spelled exactly as the fields.
                 */
                private String anum;
                private String bnum;
                /**
                 * The key is c_name. The accessors keep the field's lowercase c, as getcName and
                 * setcName.
                 */
                @SerializedName(value = "c_name")
                private String cName;
                @SerializedName(value = "c_pic")
                private String cPic;
                @SerializedName(value = "d_total")
                private String total;
                private String id;
                @SerializedName(value = "is_end")
                private boolean isEnd;
                /**
                 * pid is an int here while id and typeId are Strings. A quoted number such as "5"
                 * still reads as 5, but an empty string fails parsing.
                 */
                private int pid;
                /**
                 * A String in this class, so t_id may hold any text, and a numeric 9 is stored as
                 * "9".
                 */
                @SerializedName(value = "t_id")
                private String typeId;
                @SerializedName(value = "type_name")
                private String typeName;
                @SerializedName(value = "vod_area")
                private String vodArea;
                @SerializedName(value = "vod_continu")
                private String vodContinue;
                /**
                 * vod_douban_score is a separate key from vod_scroe, and both are kept as Strings.
                 * Neither is parsed into a number here.
                 */
                @SerializedName(value = "vod_douban_score")
                private String vodDoubanScore;
                @SerializedName(value = "vod_id")
                private String vodId;
                @SerializedName(value = "vod_name")
                private String vodName;
                @SerializedName(value = "vod_pic")
                private String vodPic;
                @SerializedName(value = "vod_scroe")
                private String vodScroe;
                @SerializedName(value = "vod_year")
                private String vodYear;

                public String getAnum() {
                    return anum;
                }

                public ListEntity setAnum(String anum) {
                    this.anum = anum;
                    return this;
                }

                public String getBnum() {
                    return bnum;
                }

                public ListEntity setBnum(String bnum) {
                    this.bnum = bnum;
                    return this;
                }

                public String getcName() {
                    return cName;
                }

                public ListEntity setcName(String cName) {
                    this.cName = cName;
                    return this;
                }

                public String getcPic() {
                    return cPic;
                }

                public ListEntity setcPic(String cPic) {
                    this.cPic = cPic;
                    return this;
                }

                public String getTotal() {
                    return total;
                }

                public ListEntity setTotal(String total) {
                    this.total = total;
                    return this;
                }

                public String getId() {
                    return id;
                }

                public ListEntity setId(String id) {
                    this.id = id;
                    return this;
                }

                public boolean isEnd() {
                    return isEnd;
                }

                public ListEntity setEnd(boolean end) {
                    isEnd = end;
                    return this;
                }

                public int getPid() {
                    return pid;
                }

                public ListEntity setPid(int pid) {
                    this.pid = pid;
                    return this;
                }

                public String getTypeId() {
                    return typeId;
                }

                public ListEntity setTypeId(String typeId) {
                    this.typeId = typeId;
                    return this;
                }

                public String getTypeName() {
                    return typeName;
                }

                public ListEntity setTypeName(String typeName) {
                    this.typeName = typeName;
                    return this;
                }

                public String getVodArea() {
                    return vodArea;
                }

                public ListEntity setVodArea(String vodArea) {
                    this.vodArea = vodArea;
                    return this;
                }

                public String getVodContinue() {
                    return vodContinue;
                }

                public ListEntity setVodContinue(String vodContinue) {
                    this.vodContinue = vodContinue;
                    return this;
                }

                public String getVodDoubanScore() {
                    return vodDoubanScore;
                }

                public ListEntity setVodDoubanScore(String vodDoubanScore) {
                    this.vodDoubanScore = vodDoubanScore;
                    return this;
                }

                public String getVodId() {
                    return vodId;
                }

                public ListEntity setVodId(String vodId) {
                    this.vodId = vodId;
                    return this;
                }

                public String getVodName() {
                    return vodName;
                }

                public ListEntity setVodName(String vodName) {
                    this.vodName = vodName;
                    return this;
                }

                public String getVodPic() {
                    return vodPic;
                }

                public ListEntity setVodPic(String vodPic) {
                    this.vodPic = vodPic;
                    return this;
                }

                public String getVodScroe() {
                    return vodScroe;
                }

                public ListEntity setVodScroe(String vodScroe) {
                    this.vodScroe = vodScroe;
                    return this;
                }

                public String getVodYear() {
                    return vodYear;
                }

                public ListEntity setVodYear(String vodYear) {
                    this.vodYear = vodYear;
                    return this;
                }
            }

            /**
             * The section-level ad block. It has the same keys as DetailsEntity.AdInfoEntity minus
             * choice_id, and it does not implement Serializable.
             */
            public static class AdInfoEntity {
                @SerializedName(value = "ad_pic")
                private String adPic;
                @SerializedName(value = "ad_url")
                private String adUrl;
                @SerializedName(value = "android_url")
                private String androidUrl;
                /**
                 * Unannotated, so the key is id. A numeric id arrives as its text.
                 */
                private String id;
                @SerializedName(value = "ios_url")
                private String iosUrl;
                private String type;

                public String getAdPic() {
                    return adPic;
                }

                public AdInfoEntity setAdPic(String adPic) {
                    this.adPic = adPic;
                    return this;
                }

                public String getAdUrl() {
                    return adUrl;
                }

                public AdInfoEntity setAdUrl(String adUrl) {
                    this.adUrl = adUrl;
                    return this;
                }

                public String getAndroidUrl() {
                    return androidUrl;
                }

                public AdInfoEntity setAndroidUrl(String androidUrl) {
                    this.androidUrl = androidUrl;
                    return this;
                }

                public String getId() {
                    return id;
                }

                public AdInfoEntity setId(String id) {
                    this.id = id;
                    return this;
                }

                public String getIosUrl() {
                    return iosUrl;
                }

                public AdInfoEntity setIosUrl(String iosUrl) {
                    this.iosUrl = iosUrl;
                    return this;
                }

                public String getType() {
                    return type;
                }

                public AdInfoEntity setType(String type) {
                    this.type = type;
                    return this;
                }
            }
        }
    }

    /**
     * Groups one notice object and a list of banner entries. The two keys are noticeData and
     * bannerData, taken straight from the field names.
     */
    public static class BannerEntity {

        /**
         * A single object rather than a list; null when noticeData is absent.
         */
        private NoticeDataEntity noticeData;
        /**
         * null rather than empty when bannerData is missing, so iterate only after a null check.
         */
        private List<BannerDataEntity> bannerData;

        public NoticeDataEntity getNoticeData() {
            return noticeData;
        }

        public void setNoticeData(NoticeDataEntity noticeData) {
            this.noticeData = noticeData;
        }

        public List<BannerDataEntity> getBannerData() {
            return bannerData;
        }

        public void setBannerData(List<BannerDataEntity> bannerData) {
            this.bannerData = bannerData;
        }

        /**
         * One banner. Its fields are spelled in snake_case with no annotations, so Gson binds each
         * to the key with exactly that spelling. Renaming a field, even only to camelCase, changes
         * the key it reads.
         */
        public static class BannerDataEntity {

            private String vod_id;
            /**
             * Typed Object, so Gson keeps whatever JSON kind arrives. A string stays a String, and
             * an object becomes a Map. A number becomes a Double, so 12 reads as 12.0 and its
             * toString gives "12.0". NoticeDataEntity.zt_id is a String instead.
             */
            private Object zt_id;
            /**
             * Read as plain text; nothing here checks its form.
             */
            private String web_url;
            private String target_name;
            private String id;
            private String slide_pic;
            private String type;
            private String banner_content;
            /**
             * Kept as a single String, unlike ios_router, which is a structured value.
             */
            private String android_router;
            private String pid_banner;
            /**
             * Typed as the field-less IosRouterEntity, so Gson expects a JSON object or null here
             * and drops the object's contents. A JSON array in this key fails parsing, whereas
             * NoticeDataEntity.ios_router takes an array.
             */
            private IosRouterEntity ios_router;
            /**
             * Parsed into ZtRouterEntityX, whose three keys match NoticeDataEntity.ZtRouterEntity.
             */
            private ZtRouterEntityX zt_router;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSlide_pic() {
                return slide_pic;
            }

            public void setSlide_pic(String slide_pic) {
                this.slide_pic = slide_pic;
            }

            public String getTarget_name() {
                return target_name;
            }

            public void setTarget_name(String target_name) {
                this.target_name = target_name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Callers must check the runtime type, String, Double or Map, before casting, because
             * any of them can come back.
             */
            public Object getZt_id() {
                return zt_id;
            }

            public void setZt_id(Object zt_id) {
                this.zt_id = zt_id;
            }

            public String getVod_id() {
                return vod_id;
            }

            public void setVod_id(String vod_id) {
                this.vod_id = vod_id;
            }

            public String getWeb_url() {
                return web_url;
            }

            public void setWeb_url(String web_url) {
                this.web_url = web_url;
            }

            public String getAndroid_router() {
                return android_router;
            }

            public void setAndroid_router(String android_router) {
                this.android_router = android_router;
            }

            public IosRouterEntity getIos_router() {
                return ios_router;
            }

            public void setIos_router(IosRouterEntity ios_router) {
                this.ios_router = ios_router;
            }

            public String getBanner_content() {
                return banner_content;
            }

            public void setBanner_content(String banner_content) {
                this.banner_content = banner_content;
            }

            public String getPid_banner() {
                return pid_banner;
            }

            public void setPid_banner(String pid_banner) {
                this.pid_banner = pid_banner;
            }


            public ZtRouterEntityX getZt_router() {
                return zt_router;
            }

            public void setZt_router(ZtRouterEntityX zt_router) {
                this.zt_router = zt_router;
            }

            /**
             * Declares no fields, so every key inside the matching JSON object is skipped. A
             * parsed instance only tells the caller that the object was present and not null.
             */
            public static class IosRouterEntity {
            }

            /**
             * Same zt_tag, zt_type and zt_pid keys as NoticeDataEntity.ZtRouterEntity, but a
             * distinct type. A value of one cannot be assigned to a field of the other.
             */
            public static class ZtRouterEntityX {

                private String zt_tag;
                private String zt_type;
                /**
                 * An int that stays 0 when zt_pid is missing. A quoted number such as "4" reads as
                 * 4.
                 */
                private int zt_pid;

                public String getZt_tag() {
                    return zt_tag;
                }

                public void setZt_tag(String zt_tag) {
                    this.zt_tag = zt_tag;
                }

                public String getZt_type() {
                    return zt_type;
                }

                public void setZt_type(String zt_type) {
                    this.zt_type = zt_type;
                }

                public int getZt_pid() {
                    return zt_pid;
                }

                public void setZt_pid(int zt_pid) {
                    this.zt_pid = zt_pid;
                }
            }
        }

        /**
         * One notice. Like the banner data, it binds snake_case field names directly to keys, but
         * its id is an int, where BannerDataEntity.id is a String.
         */
        public static class NoticeDataEntity {

            /**
             * An int, so a missing id gives 0 and a non-numeric id fails parsing.
             */
            private int id;
            private String notice_name;
            private String notice_pic;
            private String notice_cont;
            private String type;
            private String vod_id;
            private String web_url;
            /**
             * A String here, so a numeric zt_id such as 12 is stored as "12", unlike the Double
             * that BannerDataEntity.zt_id would hold.
             */
            private String zt_id;
            private String android_router;
            private ZtRouterEntity zt_router;
            /**
             * Kept as raw text. Nothing in this class parses it or compares it with the current
             * time.
             */
            private String end_time;
            /**
             * A wildcard list, so Gson fills it with generic values: Strings, Doubles for numbers
             * and Maps for objects. The key must hold a JSON array or null.
             */
            private List<?> ios_router;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNotice_name() {
                return notice_name;
            }

            public void setNotice_name(String notice_name) {
                this.notice_name = notice_name;
            }

            public String getNotice_pic() {
                return notice_pic;
            }

            public void setNotice_pic(String notice_pic) {
                this.notice_pic = notice_pic;
            }

            public String getNotice_cont() {
                return notice_cont;
            }

            public void setNotice_cont(String notice_cont) {
                this.notice_cont = notice_cont;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getVod_id() {
                return vod_id;
            }

            public void setVod_id(String vod_id) {
                this.vod_id = vod_id;
            }

            public String getWeb_url() {
                return web_url;
            }

            public void setWeb_url(String web_url) {
                this.web_url = web_url;
            }

            public String getZt_id() {
                return zt_id;
            }

            public void setZt_id(String zt_id) {
                this.zt_id = zt_id;
            }

            public String getAndroid_router() {
                return android_router;
            }

            public void setAndroid_router(String android_router) {
                this.android_router = android_router;
            }

            public ZtRouterEntity getZt_router() {
                return zt_router;
            }

            public void setZt_router(ZtRouterEntity zt_router) {
                this.zt_router = zt_router;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public List<?> getIos_router() {
                return ios_router;
            }

            public void setIos_router(List<?> ios_router) {
                this.ios_router = ios_router;
            }

            /**
             * The zt_router object of a notice, with the same three keys as ZtRouterEntityX.
             */
            public static class ZtRouterEntity {

                private String zt_tag;
                private String zt_type;
                /**
                 * An int that defaults to 0 when zt_pid is absent.
                 */
                private int zt_pid;

                public String getZt_tag() {
                    return zt_tag;
                }

                public void setZt_tag(String zt_tag) {
                    this.zt_tag = zt_tag;
                }

                public String getZt_type() {
                    return zt_type;
                }

                public void setZt_type(String zt_type) {
                    this.zt_type = zt_type;
                }

                public int getZt_pid() {
                    return zt_pid;
                }

                public void setZt_pid(int zt_pid) {
                    this.zt_pid = zt_pid;
                }
            }
        }
    }
}
