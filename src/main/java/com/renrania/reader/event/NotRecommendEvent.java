package com.renrania.reader.event;

/**
 * Posted when today's update list is empty, so the daily tabs switch to yesterday.
 */
public class NotRecommendEvent {
}
