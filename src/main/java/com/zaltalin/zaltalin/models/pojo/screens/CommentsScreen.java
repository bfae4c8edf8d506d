/*
 * Holds the state of a comments screen: the loaded comments, the id of the user who posted the
 * skit, and paging state as a page number plus a has-next-page flag. Accessors store values as
 * given. clearObject empties and drops the comment list but leaves the paging fields alone, so a
 * caller resetting the screen sets pageNo and hasNextPage itself.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.Comment;

import java.util.ArrayList;

public class CommentsScreen implements ZaltalinAppConstants {

    int id = 4;
    String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    ArrayList<Comment> mCommentsList;
    String skitPostedUserId;
    boolean hasNextPage;
    /**
     * Starts at 0 and changes only through setPageNo; nothing here advances it.
     */
    int pageNo;

    public ArrayList<Comment> getCommentsList() {
        return mCommentsList;
    }

    public void setCommentsList(ArrayList<Comment> mZaltalinList) {
        this.mCommentsList = mZaltalinList;
    }

    public String getSkitPostedUserId() {
        return skitPostedUserId;
    }

    public void setSkitPostedUserId(String skitPostedUserId) {
        this.skitPostedUserId = skitPostedUserId;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
    public int getPageNo(){
        return pageNo;
    }
    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }
    /**
     * Clearing before nulling empties lists already handed out by getCommentsList as well; with a
     * null list the call does nothing.
     */
    public void clearObject() {
        if (mCommentsList != null) {
            mCommentsList.clear();
            mCommentsList = null;
        }
    }

    /**
     * Equal only when the argument's id is not -1, the ids match (default 4), and the argument's
     * non-null uniqueId equals this one's.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof CommentsScreen) {
            CommentsScreen baseSkit = (CommentsScreen) obj;
            if (baseSkit != null) {
                if (baseSkit.id != -1) {
                    if (baseSkit.id == this.id) {
                        if (baseSkit.uniqueId != null && baseSkit.uniqueId.equals(this.uniqueId)) {
                            isEqual = true;
                        }
                    }
                }
            }
        }
        return isEqual;
    }

}
