// Stands in for AppLovin MAX's MaxReward: the reward granted for a rewarded ad watched to its
// end; the project reads nothing of it.
package com.applovin.mediation;

/**
 * Empty here; MAX's reward carries a label and an amount.
 */
public class MaxReward {
}
