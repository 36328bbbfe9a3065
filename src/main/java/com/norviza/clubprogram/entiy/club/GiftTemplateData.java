package com.norviza.clubprogram.entiy.club;

/**
 * A gift as chosen in the gift dialog; no member of it is read yet.
 */
public class GiftTemplateData {
}
