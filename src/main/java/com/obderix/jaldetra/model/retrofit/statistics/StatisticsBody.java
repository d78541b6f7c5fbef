package com.obderix.jaldetra.model.retrofit.statistics;

/**
 * Body of a usage statistics report.
 */
public class StatisticsBody {
}
