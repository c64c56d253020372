package com.talnora.android.followme.DataTypes;

public class IBeaconAlert {
}
