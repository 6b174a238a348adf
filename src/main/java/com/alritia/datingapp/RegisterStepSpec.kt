/*
 * Holds one registration step's title, subtitle and option list, empty unless given.
 */
package com.alritia.datingapp

internal data class RegisterStepSpec(
    val title: String,
    val subtitle: String,
    val options: List<String> = emptyList(),
)
