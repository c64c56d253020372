package com.talnora.android.followme;

public class GeofenceTransitionsService {
}
