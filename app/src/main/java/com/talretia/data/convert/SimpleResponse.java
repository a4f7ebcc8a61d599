/*
 * Envelope without a payload; toLzyResponse copies ret and msg into a raw LzyResponse, leaving its
 * data null.
 */
package com.talretia.data.convert;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int ret;
    public String msg;


    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.ret = this.ret;
        lzyResponse.msg = this.msg;
        return lzyResponse;
    }
}
