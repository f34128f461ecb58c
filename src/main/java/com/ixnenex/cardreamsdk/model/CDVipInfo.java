/*
 * Holds a snapshot of a VIP membership: date strings, counters, an in-service flag and a list of
 * VIP set entries. One constructor fills them, and each is then read or replaced on its own. No
 * field is checked against or derived from another, so leftCount, total and inService agree only
 * as far as the caller keeps them in step.
 */
package com.ixnenex.cardreamsdk.model;

import java.util.ArrayList;

public class CDVipInfo {
    private String startDate;
    private String endDate;
    private String curdate;
    private int leftCount;
    private boolean inService;
    private int additonnal;
    private int total;
    /**
     * The constructor and setVipSets keep this list by reference, and getVipSets returns that same
     * list, so any change made through it shows up in this object.
     */
    private ArrayList<CDVipSetInfo> vipSets;
    
    public CDVipInfo(String startDate, String endDate, String curdate, int leftCount, boolean inService, int additonnal, int total, ArrayList<CDVipSetInfo> vipSets){
        super();
        this.startDate = startDate;
        this.endDate = endDate;
        this.curdate = curdate;
        this.leftCount = leftCount;
        this.inService = inService;
        this.additonnal = additonnal;
        this.total = total;
        this.vipSets = vipSets;
    }

    public int getAdditonnal() {
        return additonnal;
    }

    public String getCurdate() {
        return curdate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<CDVipSetInfo> getVipSets() {
        return vipSets;
    }

    public boolean isInService() {
        return inService;
    }

    public void setAdditonnal(int additonnal) {
        this.additonnal = additonnal;
    }

    public void setCurdate(String curdate) {
        this.curdate = curdate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setInService(boolean inService) {
        this.inService = inService;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVipSets(ArrayList<CDVipSetInfo> vipSets) {
        this.vipSets = vipSets;
    }
}
