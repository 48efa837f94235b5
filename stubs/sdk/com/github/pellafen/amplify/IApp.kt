// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify

interface IApp {
    val versionName: String
    val versionCode: Int
    val installSource: String
}

interface IDevice {
    val manufacturer: String
    val model: String
    val resolution: String
}

interface IEnvironment {
    val androidVersionName: String
    val androidVersionCode: Int
}
