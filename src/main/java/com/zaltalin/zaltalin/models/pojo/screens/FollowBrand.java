/*
 * Holds one brand's follow state, namely an id, a follow flag and counts of followers and
 * campaigns, read and written through plain accessors. Equality looks at the id alone.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

public class FollowBrand
{
    private String brandId;
    private boolean myFollowStatus;
    private int noOfFollowersCnt;
    private int noOfCampaignsCnt;

    public String getBrandId()
    {
        return brandId;
    }

    public void setBrandId(String brandUserId)
    {
        this.brandId = brandUserId;
    }

    public boolean getMyFollowStatus() {
        return myFollowStatus;
    }

    public void setMyFollowStatus(boolean myFollowStatus) {
        this.myFollowStatus = myFollowStatus;
    }

    public int getNoOfFollowersCnt() {
        return noOfFollowersCnt;
    }

    public void setNoOfFollowersCnt(int noOfFollowersCnt) {
        this.noOfFollowersCnt = noOfFollowersCnt;
    }

    public int getNoOfCampaignsCnt() {
        return noOfCampaignsCnt;
    }

    public void setNoOfCampaignsCnt(int noOfCampaignsCnt) {
        this.noOfCampaignsCnt = noOfCampaignsCnt;
    }

    /**
     * Returns true only when the argument is a FollowBrand whose brandId is non-null and equal to
     * this one's. Follow flag and counts are ignored, so a copy with updated counts still matches.
     * A null brandId on the argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FollowBrand){
            FollowBrand other = (FollowBrand)obj;

            if (other != null && other.brandId != null)
            {
                if (other.brandId.equals(this.brandId))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
