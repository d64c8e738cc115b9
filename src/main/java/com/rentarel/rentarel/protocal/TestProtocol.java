/*
 * Passes the caller's query parameters to BaseProtocol for an Address request, and sets the
 * protocol timeout value.
 */
package com.rentarel.rentarel.protocal;

import com.rentarel.rentarel.base.BaseProtocol;
import com.rentarel.rentarel.domain.Address;

import java.util.Map;

public class TestProtocol extends BaseProtocol<Address> {
    private Map<String, String> extraParams;

    public TestProtocol(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }


    @Override
    protected Map<String, String> getExtraParmas() {
        return extraParams;
    }

    /**
     * 1000*60*60*5 = 18,000,000, the number of milliseconds in five hours.
     */
    @Override
    protected Long protocolTimeOut() {
        return Long.valueOf(1000*60*60*5);
    }


}
