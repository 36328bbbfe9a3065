package com.norviza.clubprogram.entiy;

/**
 * One reward of a user's gift collection (ClubApi.getCollectionRewards list item).
 */
public class CollectionRewardsData {

    /** status: 0 not yet earned, 1 earned and claimable by a custom gift request, 2 claimed. */
    public static final int STATUS_CLAIMABLE = 1;

    private String name;
    private String desc;
    private int status;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }
}
