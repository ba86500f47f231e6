/*
 * Names the four status actions a screen can choose between.
 */
package com.example.executivespapos.screens

internal enum class StatusAction {
    ABSEN, READY, ISTIRAHAT, OFF
}
