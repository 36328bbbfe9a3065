package com.norviza.clubprogram.application;

import s2.a_2;

/**
 * Declares no members of its own; everything is inherited from a_2.
 */
public class MyGlideModule extends a_2 {
}
