package com.solmeren.bean;

/**
 * An occupant of a group chat room. The picture is filled in later by FetchUsersTask.
 */
public class Member {
    String name;
    String userId;
    String imageUrl;

    public Member(String name, String userId, String imageUrl) {
        this.name = name;
        this.userId = userId;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setCurrentPic(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
