/*
 * Has no members of its own, and BaseApiResponse is typed with a list of CommonListBean, so its
 * payload is a list of this same empty class.
 */
package com.talretia.data.model.common;

import com.talretia.data.model.BaseApiResponse;

import java.util.List;

public class CommonListBean extends BaseApiResponse<List<CommonListBean>> {

}
