/*
 * Holds one expert team record (id, district id, profile text and query count) and adds static
 * helpers that turn numeric district, section and state codes into display strings. Each helper
 * loads a string array from the application's resources through MainApplication.getInstance() and
 * returns the entry at the given index, so the helpers work only once that instance exists.
 */
package com.ixdenix.android.yuanqing.models;

import android.content.res.Resources;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

public class ExpertTeam {
    /**
     * ID
     */
    private Long expert_team_id;

    /**
     * id of 区域信息
     */
    private Integer district_id;

    /**
     * 简介
     */
    private String profile;

    /**
     * 问诊个数
     */
    private Integer query_count;

    public ExpertTeam() {
    }

    public ExpertTeam(Long id) {
        this.expert_team_id = id;
    }

    /**
     * The argument type picks the overload: new ExpertTeam(5) boxes the int to Integer and lands
     * here, setting district_id, while new ExpertTeam(5L) sets expert_team_id instead.
     */
    public ExpertTeam(Integer districtId) {
        this.district_id = districtId;
    }

    public ExpertTeam(Long id, Integer districtId, String profile, Integer queryCount) {
        this.expert_team_id = id;
        this.district_id = districtId;
        this.profile = profile;
        this.query_count = queryCount;
    }

    public Long getExpertTeamId() {
        return expert_team_id;
    }

    public void setExpertTeamId(Long id) {
        this.expert_team_id = id;
    }

    public Integer getDistrictId() {
        return district_id;
    }

    public void setDistrictId(Integer districtId) {
        this.district_id = districtId;
    }

    public Integer getQueryCount() {
        return query_count;
    }

    public void setQueryCount(Integer queryCount) {
        this.query_count = queryCount;
    }
    /**
     * Callers must pass an index within area_array; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getTeamDistrict(int districtId){
    	Resources res =MainApplication.getInstance().getResources();
    	String[] Areaarray = res.getStringArray(R.array.area_array);
    	return Areaarray[districtId];
    }
    public static String getSectionName (int sectionId) {
    	Resources res =MainApplication.getInstance().getResources();
    	String[] Section_array = res.getStringArray(R.array.section_array);
    	// An out-of-range id yields an empty string instead of an exception: with a 4-entry array,
    	// -1 and 4 both return "", while 0 through 3 return an entry.
    	if (sectionId < 0 || sectionId > (Section_array.length - 1)) {
    		return "";
    	}
    	return Section_array[sectionId];
    }
    
    /**
     * Follows the same contract as getTeamDistrict but reads the all_query_state array, so stateId
     * must lie within that array.
     */
    public static String getStateName (int stateId) {
    	Resources res =MainApplication.getInstance().getResources();
    	String[] stateName = res.getStringArray(R.array.all_query_state);
    	return stateName[stateId];
    }

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
}
