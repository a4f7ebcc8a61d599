package com.talretia.data.model.set;

import com.talretia.data.model.BaseApiResponse;

/**
 * Reply of help/upload: the url the uploaded file is served at.
 */
public class UploadFileBean extends BaseApiResponse<UploadFileBean> {

    private String url;

    public String getUrl() {
        return url;
    }
}
