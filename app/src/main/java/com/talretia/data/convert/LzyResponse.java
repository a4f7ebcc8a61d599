/*
 * Generic response envelope holding a ret code, a msg and a typed data payload; toString prints
 * ret under the label code.
 */
package com.talretia.data.convert;

import java.io.Serializable;

public class LzyResponse <T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;
    public int ret;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + ret +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
