attribute vec4 aPosition;
attribute vec2 aTexCoord;
uniform mat4 uTexMatrixCamera;
uniform mat4 uTexMatrixMask;
varying vec2 vCameraCoord;
varying vec2 vMaskCoord;

void main() {
    gl_Position = aPosition;
    vCameraCoord = (uTexMatrixCamera * vec4(aTexCoord, 0.0, 1.0)).xy;
    vMaskCoord = (uTexMatrixMask * vec4(aTexCoord, 0.0, 1.0)).xy;
}
