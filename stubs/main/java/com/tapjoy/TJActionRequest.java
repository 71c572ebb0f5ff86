// Stand-in for Tapjoy's TJActionRequest: a purchase or reward request made by placement content.
// The placement stand-in never makes one, and the game only receives it.
package com.tapjoy;

public interface TJActionRequest {
}
