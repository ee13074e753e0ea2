package com.norteno.whatsapp.status;

import android.app.Application;

/**
 * The application of both sections. WebServiceHandler appends every path to BASE_URL.
 */
public class App extends Application {

    public static String BASE_URL = "https://backend.example/quiz/";

    // The points balance, refreshed by MyWallet and compared by RedeemPoints.
    public static String strMyPoints = "0";
}
