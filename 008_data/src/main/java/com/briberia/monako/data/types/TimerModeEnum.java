package com.briberia.monako.data.types;

/**
 * Timer modes, each a combination of a {@link TimerDirectionEnum} and a {@link TimerStopModeEnum}.
 */
public enum TimerModeEnum {
	/** Counts up and stops at the time limit. */
	Up {
		// Up uses the stop mode, like DownStop and RemainingStop.
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.up;
		}
		
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.stop;
		}
	},
	
	/** Counts up and keeps counting past the time limit. */
	UpOverrun {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.up;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.overrun;
		}
	},
	
	/** Counts up and repeats when the time limit is reached. */
	UpLoop {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.up;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.loop;
		}
	},
	
	/** Counts down and stops at the time limit. */
	DownStop {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.down;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.stop;
		}
	},
	
	/** Counts down and keeps counting past the time limit. */
	DownOverrun {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.down;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.overrun;
		}
	},
	/** Counts down and repeats when the time limit is reached. */
	DownLoop {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.down;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.loop;
		}
	},
	/** Counts the remaining time and stops at the time limit. */
	RemainingStop {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.remaining;
		}
		
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.stop;
		}
	},
	/** Counts the remaining time and keeps counting past the time limit. */
	RemainingOverrun {
		@Override
		public TimerDirectionEnum getDirection() {
			return TimerDirectionEnum.remaining;
		}
		@Override
		public TimerStopModeEnum getStopMode() {
			return TimerStopModeEnum.overrun;
		}
	};
	
	/**
	 * Each constant's answer matches TimerModesUtil.getDirection.
	 */
	public abstract TimerDirectionEnum getDirection();


	/**
	 * Each constant's answer matches TimerModesUtil.getStopMode.
	 */
	public abstract TimerStopModeEnum getStopMode();
}
