/*
 * Wraps one MMAPI Player that plays one of four MIDI resources chosen by index, with trackIndex
 * recording which one is loaded. loadTrack builds and prefetches a player. play reloads only when
 * a different index is requested, and both play and resume start playback only while Input.soundOn
 * is set. mute and unmute change the volume rather than stopping playback.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {
	private byte trackIndex;
	private int loopCount;
	private Player player;
	private String[] trackPaths = {
		"/title.mid",
		"/beep.mid",
		"/clock.mid",
		"/timeup.mid",
	};
	private String[] mimeTypes = {
		"audio/midi",
		"audio/midi",
		"audio/midi",
		"audio/midi",
	};
	
	public MidiPlayer() { }
	
	/**
	 * Closes any existing player, then creates one from the resource at trackPaths[id] and
	 * prefetches it so a later start is quick.
	 */
	public final void loadTrack(byte id) {
		trackIndex = id;
		try {
			if (player != null) {
				closePlayer();
			}
			player = Manager.createPlayer(GameMIDlet.instance.getClass().getResourceAsStream(trackPaths[id]), mimeTypes[id]);
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void closePlayer() {
		try {
			player.stop();
			player.deallocate();
			player.removePlayerListener(this);
			player.close();
			player = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void stop() {
		try {
			player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * times is stored for resume, and -1 loops indefinitely; playback starts only while the
	 * current Displayable is shown.
	 */
	public final void play(byte id, int times) {		
		loopCount = times;
		if (trackIndex != id) {
			closePlayer();
			loadTrack(id);
		}
		try {
			stop();
			if (Input.soundOn == true) {
				player.setLoopCount(times);
				if (GameMIDlet.display.getCurrent().isShown() == true) {
					player.start();
				}
			}
		} catch (Exception e) {
			System.out.println("In play sound");
			e.printStackTrace();
		}
	}
	
	public final void pause() {
		try {
			player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void rewind(long time) {
		try {
			player.setMediaTime(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void resume() {
		try {
			if (Input.soundOn == true) {
				player.setLoopCount(loopCount);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when no player exists.
	 */
	public final boolean isStarted() {
		if (player != null && player.getState() == Player.STARTED) {
			return true;
		}
		return false;
	}

	public final void playerUpdate(Player source, String event, Object eventData) {
		// Only track 0 is reloaded and looped when the audio device becomes available again.
		if (event.compareTo(PlayerListener.DEVICE_AVAILABLE) == 0) {
			if (trackIndex == 0) {
				loadTrack(trackIndex);
				play(trackIndex, -1);
			}
		} else if (event.compareTo(PlayerListener.DEVICE_UNAVAILABLE) == 0) {
			// nothing to do when the audio device is lost
		}
	}
	
	public final void mute() {
		try {
			// Volume 0 keeps the player running silently; any exception leaves the volume
			// unchanged.
			VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
			vc.setLevel(0);
		} catch (Exception e) {
			
		}
	}
	
	public final void unmute() {
		try {
			VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
			vc.setLevel(100);
		} catch (Exception e) {
			
		}
	}
}
