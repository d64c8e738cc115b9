/*
 * Supplies the query parameters the caller passes in to BaseProtocol for a UserInfoBean request,
 * and sets the protocol timeout value.
 */
package com.rentarel.rentarel.protocal;

import com.rentarel.rentarel.base.BaseProtocol;
import com.rentarel.rentarel.domain.UserInfoBean;

import java.util.Map;

public class FindYWHProtocol extends BaseProtocol<UserInfoBean> {
    private Map<String, String> extraParams;
    public FindYWHProtocol(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }


    @Override
    protected Map<String, String> getExtraParmas() {
        return extraParams;
    }

    /**
     * Returns 1000*60*60*24 = 86,400,000, the number of milliseconds in one day; BaseProtocol
     * decides how this value is applied.
     */
    @Override
    protected Long protocolTimeOut() {
        return Long.valueOf(1000*60*60*24);
    }


}
