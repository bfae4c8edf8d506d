/*
 * Narrows a list of mention candidates to those whose username, first name or last name starts
 * with the text typed after the last '@', ignoring case. A null list gives null; an empty query
 * gives a new list holding every entry.
 */
package com.zaltalin.zaltalin.utils;

import com.zaltalin.zaltalin.models.pojo.UserReferencing;

import java.util.ArrayList;

public class UserReferencingUtil {


    public static ArrayList<UserReferencing> getFilteredUsernames(String currentWord,ArrayList<UserReferencing> userReferencings) {
        ArrayList<UserReferencing> userReferencingFilteredList=null;
        if(userReferencings==null){
            userReferencingFilteredList=null;
        }else {

            userReferencingFilteredList = new ArrayList<>();

            // Example: "hey@Jo " gives "jo". A word with no '@' makes lastIndexOf return -1, so
            // the +1 turns it into 0 and the whole word is used.
            String stringToFilter = currentWord.substring(currentWord.lastIndexOf("@") + 1).toLowerCase().trim();
            if (stringToFilter.length() > 0) {

                Debug.e("onTextChanged ==stringToFilter==" + stringToFilter);

                for (int i = 0; i < userReferencings.size(); i++) {

                    UserReferencing userReferencing = userReferencings.get(i);

                    String userName = userReferencing.getUserName().toLowerCase();
                    String userfirstName = userReferencing.getFirstName().toLowerCase();
                    String userLastName = userReferencing.getLastName().toLowerCase();

                    if (userName.startsWith(stringToFilter) || userfirstName.startsWith(stringToFilter) || userLastName.startsWith(stringToFilter)) {
                        userReferencingFilteredList.add(userReferencing);
                    }
                }
            } else {

                // Copies into the new list, so the caller never gets back the list it passed in.
                userReferencingFilteredList.addAll(userReferencings);
            }
            Debug.e("onTextChanged ==userReferencingFilteredList==" + (userReferencingFilteredList == null ? "null" : userReferencingFilteredList.size()));
        }
        return userReferencingFilteredList;
    }
}
