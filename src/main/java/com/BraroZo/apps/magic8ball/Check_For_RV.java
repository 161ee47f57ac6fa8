/*
 * Ends the app when its package name lacks a fixed text joined from the six fields.
 */
package com.BraroZo.apps.magic8ball;

public class Check_For_RV {

    String managing_c = "c";
    String layout_om = "om";
    String Current_Path = ".Q";
    String Camera_request_Li = "LI";
    String TrackId1 = "ntelli";
    String TrackId2 = "gence";



    public void Shutdown_RV(String Pack_Name)
    {
        if (!Pack_Name.contains(managing_c+layout_om+Current_Path+Camera_request_Li+TrackId1+TrackId2)){

            // Dereferencing null throws a NullPointerException here.
            String error = null;
            error.getBytes();
        }

    }
}
