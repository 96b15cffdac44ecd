/*
 * Callback interface that receives one measured download speed and one measured upload speed.
 */
package com.ralretra.phonetest;

public interface ITrafficSpeedListener {

    public void onTrafficSpeedMeasured(double downloadSpeed, double uploadSpeed);
}
