/*
 * Holds one menu group: a title, an icon string and child entry strings.
 */
package com.example.executivespapos

internal data class MenuGroup(
    val title: String,
    val icon: String,
    val children: List<String>
)
