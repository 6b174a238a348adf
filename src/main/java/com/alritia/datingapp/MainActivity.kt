/*
 * Android entry activity that, on creation, sets its Compose content to the DatingApp composable.
 */
package com.alritia.datingapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DatingApp() }
    }
}
