// Stands in for AppLovin MAX's AppLovinSdkConfiguration: handed to the initialisation listener,
// it carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
