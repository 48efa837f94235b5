package nordafen

import nordafen.SoundContent2.*
import app.content.usecase.PickerUseCase

/** Default content IDs offered in each picker category. */
fun pickerIds() = PickerUseCase.PickerIds(
  sleepSoundIds = listOf(LightRain.id, PinkNoise.id, CalmOcean.id, SeaWind.id, NightsTranquility.id),
  sunriseAlarmSoundIds = listOf(MorningBird.id, MeditativeFlute.id, WindChimes.id, ForestSong.id, BeepBeep.id),
  sunriseAlarmColorIds = listOf(SpringSunrise.id, ConqueringFuji.id, MalibuSunrise.id, PortlandLighthouse.id, MorningInPrague.id),
  favoriteSoundIds = listOf(Ocean.id, Water.id, Rain.id, Wind.id),
  favoriteColorIds = listOf(NoColor.id, Red.id, Orange.id),
)
