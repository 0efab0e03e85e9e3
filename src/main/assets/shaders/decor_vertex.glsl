// aPosition is in clip space; the camera is sampled where the full-screen camera quad puts it.
attribute vec2 aPosition;
attribute vec2 aMaskCoord;
uniform mat4 uTexMatrixCamera;
varying vec2 vCameraCoord;
varying vec2 vMaskCoord;

void main() {
    gl_Position = vec4(aPosition, 0.0, 1.0);
    vCameraCoord = (uTexMatrixCamera * vec4((aPosition + 1.0) * 0.5, 0.0, 1.0)).xy;
    vMaskCoord = aMaskCoord;
}
