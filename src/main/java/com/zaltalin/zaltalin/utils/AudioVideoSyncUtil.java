/*
 * Trims the audio and video tracks of an MP4 file so they end together, then writes the result to
 * a new file with mp4parser. adjustTracks adds up each track's sample durations to get its length
 * in seconds and takes the shorter of the audio and video lengths. It moves that time to a sync
 * sample of a track that has sync samples, then crops every audio or video track at the matching
 * sample. Other tracks are left out of the output, because the movie's track list is emptied
 * before the cropped tracks are added. getDecodingTimeEntries works on its own: it slices
 * run-length time-to-sample entries to a sample range.
 */
package com.zaltalin.zaltalin.utils;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class AudioVideoSyncUtil {
	
	private static boolean isSounOrVideTrack(Track track){
		String trackHandler=track.getHandler();
		// "vide" and "soun" are the MP4 handler types for video and audio tracks.
		return (trackHandler.equals("vide")||trackHandler.equals("soun"))?true:false;
	}
	
	private static boolean isSyncTrack(Track track){
		long [] syncSamples=track.getSyncSamples();
		return syncSamples!=null&&syncSamples.length>0;
	}
	
	/**
	 * Converts each duration from timescale units to seconds. For example, three samples of 1024
	 * at timescale 44100 give about 0.0697 s.
	 */
	private static double trackTime(Track track){
		double currentTime=0;
	
		for(int i=0;i<track.getSampleDurations().length;i++){
			long delta=track.getSampleDurations()[i];
			currentTime+=(double)delta/(double)track.getTrackMetaData().getTimescale();
		}
		return currentTime;
	}
	
	/**
	 * Returns the start time of the first sync sample after cutHere when next is true, or of the
	 * sync sample before it otherwise. For sync samples at 0, 2.0 and 4.0 s and a cutHere of 3.1,
	 * this gives 4.0 or 2.0. It falls back to the last sync time when cutHere is past all of them,
	 * and to 0 when there are none.
	 */
	private static double correctTimeToSyncSample(Track track,double cutHere,boolean next){
		long[] syncSamples=track.getSyncSamples();
		if(syncSamples!=null&&syncSamples.length!=0){
			double[] timeOfSyncSamples=new double[syncSamples.length];
			long currentSample=0;
			double currentTime=0;
			for(int i=0;i<track.getSampleDurations().length;i++){
				long delta=track.getSampleDurations()[i];
				// Sync sample numbers are 1-based, hence currentSample+1. The binary search needs
				// syncSamples sorted in ascending order.
				if(Arrays.binarySearch(syncSamples,currentSample+1)>=0){
					timeOfSyncSamples[Arrays.binarySearch(syncSamples,currentSample+1)]=currentTime;
				}
				currentTime+=(double)delta/(double)track.getTrackMetaData().getTimescale();
				currentSample++;
			}
			double previous=0;
			for(double tos:timeOfSyncSamples){
				if(tos>cutHere){
					if(next){
						return tos;
					}else{
						return previous;
					}
				}
				previous=tos;
			}
			return timeOfSyncSamples[timeOfSyncSamples.length-1];
		}else{
			return 0;
		}
	}
	
	public static void adjustTracks(String inputFilePath,String outputFilePath) throws IOException{
		Movie movie=MovieCreator.build(inputFilePath);
		List<Track> tracks=movie.getTracks();
		movie.setTracks(new LinkedList<Track>());
		System.out.println("tracks count:"+tracks.size());
		double soundDuration = 0;
		double videoDuration = 0;
		for(Track track:tracks){
			if(isSounOrVideTrack(track)){
				System.out.println("trac:"+track.getHandler()+" ----- isSyncTrack:"+isSyncTrack(track));
				double trackTime=trackTime(track);
				System.out.println("track:"+track.getHandler()+" ----- time:"+trackTime);
				if(track.getHandler().equals("vide")){
					videoDuration=trackTime;
				}else if(track.getHandler().equals("soun")){
					soundDuration=trackTime;
				}
			}
		}
		
		// get the audio and video track length 
		double minTrackLenInSec = Math.min(soundDuration, videoDuration);
		System.out.println("minTrackLenInSec:"+minTrackLenInSec+"====="+"soundDuration=="+soundDuration+"===videoDuration=="+videoDuration);
		
		double endSyncTimeInSec = 0;
		for(Track track:tracks){
			if(isSounOrVideTrack(track)){
				if(isSyncTrack(track)){
					// When several tracks have sync samples, the last one in the list sets the cut
					// time. If none has any, the time stays 0, and every crop below ends at sample
					// 0.
					endSyncTimeInSec=correctTimeToSyncSample(track, minTrackLenInSec, true);
				}
			}
		}
		System.out.println("endSyncTimeInSec:"+endSyncTimeInSec);	
		
		for(Track track:tracks){
			if(isSounOrVideTrack(track)){
				long currentSample=0;
				double currentTime=0;
				double lastTime=0;
				long endSyncSample=0;
				for(int i=0;i<track.getSampleDurations().length;i++){
					long delta=track.getSampleDurations()[i];
					
					// Keeps the index of the last sample that starts at or before the cut time.
					// The currentTime>lastTime test skips sample 0 and any sample after one with
					// zero duration.
					if(currentTime>lastTime&&currentTime<=endSyncTimeInSec){
						//frame in time range
						endSyncSample=currentSample;
					}
					lastTime=currentTime;
					currentTime+=(double)delta/(double)track.getTrackMetaData().getTimescale();
					currentSample++;
				}
				System.out.println("track:"+track.getHandler()+"------ endSyncSample#"+endSyncSample);
				movie.addTrack(new CroppedTrack(track, 0, endSyncSample));
				System.out.println("cropped "+track.getHandler()+" track added to movie");
			}
			
		}
		
		Container output = new DefaultMp4Builder().build(movie);
		// Both stream and channel are closed in the finally block, even if writing the container
		// throws.
		FileOutputStream fos=new FileOutputStream(outputFilePath);
        FileChannel fc=fos.getChannel();
        try{
		output.writeContainer(fc);
        }finally{
        fc.close();
        fos.close();
        }
        System.out.println("operation success");
	}
	
	/**
	 * Returns null for a null or empty list. fromSample must be below the total sample count, or
	 * e.next() throws NoSuchElementException. For entries (10,100),(5,200) and the range 8 to 12,
	 * it returns (2,100),(2,200), four samples in all.
	 */
	static List<TimeToSampleBox.Entry> getDecodingTimeEntries(List<TimeToSampleBox.Entry> origSamples,long fromSample,long toSample){
		if(origSamples==null||origSamples.isEmpty()){
			return null;
		}
		long current=0;
		ListIterator<TimeToSampleBox.Entry> e=origSamples.listIterator();
		LinkedList<TimeToSampleBox.Entry> list=new LinkedList<TimeToSampleBox.Entry>();
		TimeToSampleBox.Entry currentEntry;
		while(true){
			currentEntry=e.next();
			if(currentEntry.getCount()+current>fromSample){
				break;
			}
			current+=currentEntry.getCount();
		}
		// The whole range fits in the entry that holds fromSample.
		if(currentEntry.getCount()+current>=toSample){
			//One Entry
			list.add(new TimeToSampleBox.Entry(toSample-fromSample,currentEntry.getDelta() ));
			return list;
		}
		list.add(new  TimeToSampleBox.Entry(currentEntry.getCount()+current-fromSample,currentEntry.getDelta()));
		current+=currentEntry.getCount();
		while(e.hasNext()){
			currentEntry=e.next();
			if(currentEntry.getCount()+current>=toSample){
				break;
			}
			list.add(currentEntry);
			current+=currentEntry.getCount();
		}
		// The last entry keeps only the samples that come before toSample.
		list.add(new TimeToSampleBox.Entry(toSample-current,currentEntry.getDelta()) );
		
		
		return list;
	}
}
