attribute vec4 aPosition;
attribute vec2 aTexCoord;
uniform mat4 uTexMatrixCameraFront;
uniform mat4 uTexMatrixCameraBack;
uniform mat4 uTexMatrixMask;
varying vec2 vFrontCoord;
varying vec2 vBackCoord;
varying vec2 vMaskCoord;

void main() {
    gl_Position = aPosition;
    vec4 texCoord = vec4(aTexCoord, 0.0, 1.0);
    vFrontCoord = (uTexMatrixCameraFront * texCoord).xy;
    vBackCoord = (uTexMatrixCameraBack * texCoord).xy;
    vMaskCoord = (uTexMatrixMask * texCoord).xy;
}
