package com.norviza.clubprogram.entiy.my;

/**
 * Reply bean of ClubApi.getReportTemplates; no member of it is read yet.
 */
public class ReportTemlateData {
}
