/*
 * Holds expiry, duration, sup id, selfie option list and sup token together.
 */
package com.meltaren.sup.data.sups;

import java.util.List;

public class SupCreateResponse {
    public int expiresIn;
    public SupDuration duration;
    public String supId;
    public List<SelfieOptions> selfieOptions;
    public String supToken;
}
