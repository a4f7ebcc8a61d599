/*
 * Each constant describes one empty-state screen as a drawable, a title string, a tips string and
 * an optional request type, which OtherView.setShowOrHide copies into the empty layout. There, a
 * text of 0 falls back to a default title and a negative text hides the title.
 * EXTRA_REQUEST_SEARCH shows the search button and ANEW_REQUEST shows the retry button.
 */
package com.pro.framework.widget.emptyview;

import com.talretia.framework.R;

public enum EmptyEnum {
    ContentEmpty(R.drawable.xloading_empty, R.string.other_no_content, R.string.other_no_content_tips),
    /**
     * ContentEmpty passes no request type and keeps the default 0, so OtherView hides both
     * buttons; NetEmpty passes ANEW_REQUEST, so only the retry button shows.
     */
    NetEmpty(R.drawable.xloading_no_network, R.string.other_network_error, R.string.other_network_error_tips, EmptyEnum.ANEW_REQUEST),

    /**
     * 列表：搜页面游戏
     */
    SearchGameEmpty(R.drawable.xloading_empty, -1, R.string.search_game_content_tips, EmptyEnum.EXTRA_REQUEST_SEARCH),

    /**
     * 服务器错误空页面
     */
    ServerErrorEmpty(R.drawable.xloading_no_network, R.string.other_data_error, R.string.other_data_error_tips, EmptyEnum.ANEW_REQUEST);

    /**
     * Both codes are negative, so neither can clash with the default 0.
     */
    public final static int EXTRA_REQUEST_SEARCH = -1; //额外的请求类型：搜页的按钮跳转
    public final static int ANEW_REQUEST = -2; //重新请求

    private EmptyEnum() {

    }

    private EmptyEnum(int res, int text) {
        this.res = res;
        this.text = text;
    }

    private EmptyEnum(int res, int text, int tipsText) {
        this.res = res;
        this.text = text;
        this.tipsText = tipsText;
    }

    private EmptyEnum(int res, int text, int tipsText, int extraRequestType) {
        this.res = res;
        this.text = text;
        this.tipsText = tipsText;
        this.extraRequestType = extraRequestType;
    }

    public int getRes() {
        return res;
    }

    /**
     * Enum constants are single shared instances, so a setter changes the value for every later
     * use of that constant.
     */
    public void setRes(int res) {
        this.res = res;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getTipsText() {
        return tipsText;
    }

    public int getExtraRequestType() {
        return extraRequestType;
    }

    private int res;
    private int text;
    private int btnText;
    private int tipsText;
    private int extraRequestType = 0;
}
