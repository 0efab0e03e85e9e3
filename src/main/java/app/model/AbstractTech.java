/*
 * Base for techs drawn by the effect player. start uses runWhenReady to defer loading the named
 * effect and reapplying the camera. stop unloads the effect. Every frame gets one shared kind-7
 * state, which the render handler passes to EffectPlayerHelper.draw.
 */
package app.model;

import android.os.Message;

public abstract class AbstractTech implements Tech
{
    /**
     * One instance is shared by all subclasses and frames, so its mutable fields must not be
     * changed.
     */
    private static final TechState DEFAULT_STATE = new TechState(7);
    private String techName;
    protected SliderPanel uiState = new SliderPanel();

    @Override
    public int getLayer()
    {
        return 0;
    }

    public AbstractTech(String techName)
    {
        this.techName = techName;
    }

    private void initTech()
    {
        EffectPlayerHelper.loadEffect(this.techName);
        EffectPlayerHelper.reapplyCamera();
    }

    @Override
    public TechState getState(CameraFrame frame)
    {
        return DEFAULT_STATE;
    }

    @Override
    public void start()
    {
        EffectPlayerHelper.runWhenReady(this::initTech);
    }

    @Override
    public Message createMessage(CameraFrame frame)
    {
        return null;
    }

    @Override
    public String getTechName()
    {
        return techName;
    }

    @Override
    public void stop()
    {
        EffectPlayerHelper.unloadEffect();
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    @Override
    public boolean needsSurface()
    {
        return false;
    }

    @Override
    public TechUi getUiState()
    {
        // The slider is hidden again on every call, so a subclass that wants it visible must set
        // it after this.
        uiState.sliderVisible = false;
        return uiState;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
