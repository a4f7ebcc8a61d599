/*
 * Turns each HttpHelperTag into the endpoint URL held in HttpConstant, and AppCompatRepository
 * passes that URL to OkGo for its GET, POST and upload requests. getHttpApiUrl does the lookup
 * with one switch, and nothing else in the class keeps state. Reading any HttpConstant field first
 * runs its static initializer, which fetches the environment root once, so every URL returned here
 * keeps the root read on that first access.
 */
package com.talretia.data.repository;

/**
 * Maps request tags to HttpConstant endpoint URLs.
 */
public class InterfaceConfig {

    /**
     * A tag selects the request URL and identifies the request in presenter callbacks. A new tag
     * needs a matching case in getHttpApiUrl, or its requests go to an empty URL.
     */
    public enum HttpHelperTag {
        /**
         * Reordering or renaming tags is safe for the switch below, which matches by constant and
         * not by position, but each rename must be made in the matching case too.
         */
        Http_Tag_Home,
        Http_Tag_Home15,
        Http_Tag_PlugList,
        Http_Tag_HomeRank,
        Http_Tag_ContainerList,
        Http_Tag_Home_Game_Detail,
        Http_Check_Update,
        Http_Tag_System_Feedback,
        Http_Tag_System_Config,
        /**
         * Maps to help/upload, the path a multipart upload would post to through
         * doUpdateFileRequestData.
         */
        Http_Tag_Upload_File,
        Http_Tag_Event_Log,
        /**
         * Lower-case share_index is the exact constant name, and case labels must match it
         * exactly.
         */
        Http_Tag_share_index,
        Http_Tag_UserLogin,
        Http_Tag_HelpSms,
        Http_Tag_UserIndex,
        Http_Tag_UserLogout,
        Http_Tag_UserEdit,
        Http_Tag_PluginAccredit,
        Http_Tag_UserMoney,
        Http_Tag_Search,
        Http_Tag_All_Version,
        Http_Tag_Apply_Game,
        Http_Tag_Add_Game_Version,
        Http_Tag_Get_Vote_List,
        Http_Tag_Vote_Version,
        Http_Tag_PlugIndex,
        Http_Tag_UserWithdraw,
        Http_Tag_UserWithdrawRedPacket,
        /**
         * Maps to the path user/bing-pay as written in HttpConstant.
         */
        Http_Tag_UserBindPay,
        Http_Tag_PayWithdraw,
        Http_Tag_PayWithdrawRedPacket,
        Http_Tag_UserMoneyRecord,
        /**
         * Maps to device/activate, not to a path that contains the tag name.
         */
        Http_Tag_ShuMeiActive,
        Http_Tag_NewsGame,
        Http_Tag_NewsDetail,
        Http_Tag_GiftGetCode,
        Http_Tag_GiftUserList,
        Http_Tag_AppOpen,
        Http_Tag_MsgIndex,
        Http_Tag_MsgTip,
    }


    /**
     * Returns "" for a tag without a case. A null api throws NullPointerException, because
     * switching on an enum dereferences it.
     */
    public static String getHttpApiUrl(HttpHelperTag api) {
        // Each branch assigns a string concatenation, which is never null, so the method returns
        // either an endpoint URL or "" and never null. All forty current tags have a case, so ""
        // comes back only for a tag that is added later without a case.
        String returnUrl = "";
        // Constant names do not always follow the tag names (Http_Tag_Search uses SEARCH_GAME), so
        // check the path rather than the name.
        switch (api) {
            case Http_Tag_Home:
                returnUrl = HttpConstant.HOME_APP;
                break;
            // Http_Tag_Home goes to homepage, while this tag goes to index/new-homepage, a
            // different path prefix.
            case Http_Tag_Home15:
                returnUrl = HttpConstant.HOME_APP_15;
                break;
            case Http_Tag_PlugList:
                returnUrl = HttpConstant.PLUG_LIST;
                break;
            case Http_Tag_HomeRank:
                returnUrl = HttpConstant.HOME_RANK;
                break;
            case Http_Tag_ContainerList:
                returnUrl = HttpConstant.CONTAINER_LIST;
                break;
            case Http_Tag_Home_Game_Detail:
                returnUrl = HttpConstant.HOME_GAME_DETAIL;
                break;
            // This tag lacks the Tag infix and maps to CHECK_VERSION, path system/update.
            case Http_Check_Update:
                returnUrl = HttpConstant.CHECK_VERSION;
                break;
            case Http_Tag_System_Feedback:
                returnUrl = HttpConstant.SYSTEM_FEEDBACK;
                break;
            case Http_Tag_System_Config:
                returnUrl = HttpConstant.SYSTEM_CONFIG;
                break;
            case Http_Tag_Upload_File:
                returnUrl = HttpConstant.UPLOAD_FILE;
                break;
            case Http_Tag_Event_Log:
                returnUrl = HttpConstant.EVENT_LOG;
                break;
            case Http_Tag_share_index:
                returnUrl = HttpConstant.SHARE_INDEX;
                break;
            // From here on the cases are not in enum order: UserLogout and HelpSms come after
            // UserMoney. Search by the tag name when checking whether a tag already has a case.
            case Http_Tag_UserLogin:
                returnUrl = HttpConstant.USER_LOGIN;
                break;
            case Http_Tag_UserIndex:
                returnUrl = HttpConstant.USER_INDEX;
                break;
            case Http_Tag_UserEdit:
                returnUrl = HttpConstant.USER_EDIT;
                break;
            // Maps to user/authorization.
            case Http_Tag_PluginAccredit:
                returnUrl = HttpConstant.PLUGIN_ACCREDIT;
                break;
            case Http_Tag_UserMoney:
                returnUrl = HttpConstant.USER_MONEY;
                break;
            case Http_Tag_UserLogout:
                returnUrl = HttpConstant.USER_LOGOUT;
                break;
            case Http_Tag_HelpSms:
                returnUrl = HttpConstant.HELP_SMS;
                break;
            case Http_Tag_Search:
                returnUrl = HttpConstant.SEARCH_GAME;
                break;
            // Maps to app/group through GAME_ALL_VERSION.
            case Http_Tag_All_Version:
                returnUrl = HttpConstant.GAME_ALL_VERSION;
                break;
            // The four tags from here map to the beg/ paths game, version, votelist and vote, in
            // that order.
            case Http_Tag_Apply_Game:
                returnUrl = HttpConstant.APPLY_GAME;
                break;
            case Http_Tag_Add_Game_Version:
                returnUrl = HttpConstant.ADD_GAME_VERSION;
                break;
            case Http_Tag_Get_Vote_List:
                returnUrl = HttpConstant.GET_VOTE_LIST;
                break;
            case Http_Tag_Vote_Version:
                returnUrl = HttpConstant.VOTE_VERSION;
                break;
            case Http_Tag_PlugIndex:
                returnUrl = HttpConstant.PLUG_INDEX;
                break;
            // The plain and red-packet withdraw tags map to user/withdraw and
            // user/withdraw-red-packet, and UserMoneyRecord maps to user/withdraw-record.
            case Http_Tag_UserWithdraw:
                returnUrl = HttpConstant.USER_WITHDRAW;
                break;
            case Http_Tag_UserWithdrawRedPacket:
                returnUrl = HttpConstant.USER_WITHDRAW_RED_PACKET;
                break;
            case Http_Tag_UserBindPay:
                returnUrl = HttpConstant.USER_BIND_PAY;
                break;
            // These two use the pay/pay/ paths, separate from the user/ withdraw endpoints above.
            case Http_Tag_PayWithdraw:
                returnUrl = HttpConstant.USER_PAY_WITHDRAW;
                break;
            case Http_Tag_PayWithdrawRedPacket:
                returnUrl = HttpConstant.USER_PAY_WITHDRAW_RED_PACKET;
                break;
            case Http_Tag_UserMoneyRecord:
                returnUrl = HttpConstant.USER_MONEY_RECORD;
                break;
            case Http_Tag_ShuMeiActive:
                returnUrl = HttpConstant.SHUMEI_ACTIVE;
                break;
            case Http_Tag_NewsGame:
                returnUrl = HttpConstant.NEWS_GAME;
                break;
            case Http_Tag_NewsDetail:
                returnUrl = HttpConstant.NEWS_DETAIL;
                break;
            case Http_Tag_GiftGetCode:
                returnUrl = HttpConstant.GIFT_GET_CODE;
                break;
            case Http_Tag_GiftUserList:
                returnUrl = HttpConstant.GIFT_USER_LIST;
                break;
            // Maps to app/open. HttpConstant.DOWLOAD_SWITCH, app/down-load, has no tag, so it is
            // read directly and not through this switch.
            case Http_Tag_AppOpen:
                returnUrl = HttpConstant.APP_OPEN;
                break;
            case Http_Tag_MsgIndex:
                returnUrl = HttpConstant.MSG_INDEX;
                break;
            // Last case. A new tag needs its own case added with a break, and a new HttpConstant
            // field declared after BASE_URL.
            case Http_Tag_MsgTip:
                returnUrl = HttpConstant.MSG_TIP;
                break;
        }

        // Every case ends in break, so no case falls through.
        return returnUrl;
    }

}
