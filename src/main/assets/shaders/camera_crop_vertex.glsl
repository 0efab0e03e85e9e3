// Crop of the camera image: the quad fills the target, and its texture coordinates (the crop
// rectangle) are turned about the rectangle's centre, with the aspect corrected around the turn.
attribute vec2 a_position;
attribute vec2 a_texCoord;
uniform mat4 uTexMatrix;
uniform float uDeltaX;
uniform float uDeltaY;
uniform mat4 uWindowScaleMat;
uniform mat4 uObjectScaleMat;
uniform mat4 uRotateMat;
varying vec2 v_texCoord;

void main() {
    vec2 centre = vec2(uDeltaX, uDeltaY);
    vec4 offset = uObjectScaleMat * uRotateMat * uWindowScaleMat * vec4(a_texCoord - centre, 0.0, 1.0);
    v_texCoord = (uTexMatrix * vec4(offset.xy + centre, 0.0, 1.0)).xy;
    gl_Position = vec4(a_position, 0.0, 1.0);
}
