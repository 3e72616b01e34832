/*
 * Groups expiries, invites and acceptances, each typed as a list of base Sup.
 */
package com.meltaren.sup.data.sups;

import java.util.List;

public class SupStatusesResponse {
    public List<Sup> expiries;
    public List<Sup> invites;
    public List<Sup> acceptances;
}
