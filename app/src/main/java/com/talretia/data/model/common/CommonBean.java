/*
 * Declares no members of its own. BaseApiResponse is parameterized with a list of CommonBean, so
 * the payload type is a list of this same empty class.
 */
package com.talretia.data.model.common;

import com.talretia.data.model.BaseApiResponse;

import java.util.List;

public class CommonBean extends BaseApiResponse<List<CommonBean>> {

}
