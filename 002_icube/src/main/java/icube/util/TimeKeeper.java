/*
 * Construction zeroes the total and starts the clock; each stop() adds the time since the last
 * start(), so stops at 40 and 50 ms with no restart total 90.
 */
package icube.util;

import java.util.Date;

// accumulates elapsed wall-clock time between start() and stop()
public class TimeKeeper {

	long startTime;
	long totalTime;
	String _desc;

	public TimeKeeper(String desc) 
	{
		_desc = desc;
		init();
	}

	long currTime() 
	{
		return (new Date()).getTime();
	}

	public void init() 
	{
		totalTime = 0;
		start();
	}
	public void start() { startTime = currTime(); }

	public void stop() 
	{
		totalTime += (currTime() - startTime);
	}

	public String toString() 
	{
		return _desc + ": " + totalTime + " ms";
  	}
}
