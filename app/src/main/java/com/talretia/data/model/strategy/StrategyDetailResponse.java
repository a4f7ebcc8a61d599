/*
 * Declares nothing of its own and passes StrategyDetailBean, not itself, to BaseApiResponse.
 */
package com.talretia.data.model.strategy;

import com.talretia.data.model.BaseApiResponse;

public class StrategyDetailResponse extends BaseApiResponse<StrategyDetailBean> {
}
