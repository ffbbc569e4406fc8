/*
 * Carries one user's profile as text fields that the constructor fills once and the getters read
 * back. It implements Serializable and its list is an ArrayList of strings, so the whole bean can
 * be put in an Intent extra or a Bundle.
 */
package com.solmeren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One user as the home cards, the favourites and the chat screen show them. images holds the
 * user's other pictures and may be null.
 */
public class HomeScreenCardUserInfoBean implements Serializable {
    String id;
    String name;
    String email;
    /**
     * Age is text, not a number, and may be empty. HomeActivity.renderCards parses it itself and
     * keeps a card whose age does not parse.
     */
    String age;
    String occupation;
    String country;
    String city;
    String image;
    ArrayList<String> images;
    String service;
    /**
     * Starts at 0 as an int field, and only setMessageCount changes it.
     */
    int messageCount;

    public HomeScreenCardUserInfoBean(String id, String name, String email, String age,
                                      String occupation, String country, String city,
                                      String image, ArrayList<String> images) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.age = age;
        this.occupation = occupation;
        this.country = country;
        this.city = city;
        this.image = image;
        this.images = images;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getAge() {
        return this.age;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Returns the list object itself, so a caller that adds or removes pictures changes this
     * bean's list too.
     */
    public ArrayList<String> getImages() {
        return this.images;
    }

    /**
     * Nothing sets the service, so it stays null.
     */
    public String getService() {
        return this.service;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
